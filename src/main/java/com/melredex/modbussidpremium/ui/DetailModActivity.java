/*
 * Fills the shared detail layout with a title and a Picasso image; both this onCreate and
 * DetailMapsActivity go through show, each passing its own pair of MainActivity fields.
 */
package com.melredex.modbussidpremium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredex.modbussidpremium.MainActivity;
import com.melredex.modbussidpremium.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the title and image of the mod that was just downloaded.
 */
public class DetailModActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(this, MainActivity.TITLE_MOD, MainActivity.IMAGE_URL);
    }

    /**
     * Static and package-private so DetailMapsActivity, which does not extend this class, can call
     * it. Picasso's centerCrop needs fit or resize, and fit defers the load until the ImageView is
     * measured.
     */
    static void show(Activity activity, String title, String imageUrl) {
        activity.setContentView(R.layout.activity_detail);
        ((TextView) activity.findViewById(R.id.txtDetailTitle)).setText(title);
        Picasso.get().load(imageUrl).centerCrop().fit().into((ImageView) activity.findViewById(R.id.imgDetail));
    }
}
