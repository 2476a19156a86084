/*
 * Reuses DetailModActivity.show, fed from MainActivity's map fields rather than from the intent,
 * so a map must be picked before this screen starts.
 */
package com.melredex.modbussidpremium.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melredex.modbussidpremium.MainActivity;

/**
 * Shows the name and image of the map that was just downloaded.
 */
public class DetailMapsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DetailModActivity.show(this, MainActivity.TITLE_MAPS, MainActivity.IMAGE_MAP_URL);
    }
}
