/*
 * Launches the app through Host against whatever Utils.DATA serves, waits up to 30 seconds for a
 * carousel item and at least one mod, and prints the map title and each shown mod title to
 * standard output.
 */
package com.melredex.modbussidpremium;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the app in its host, Robolectric, as a launcher would, and prints what the
 * home screen shows. Run it with the command in README.md, beside the data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Host.start();
        ViewGroup carousel = activity.findViewById(R.id.carouselView);
        RecyclerView mods = activity.findViewById(R.id.recMods);
        Host.waitFor("the home screen", () -> carousel.getChildCount() > 0 && mods.getChildCount() > 0);
        System.out.println("Map: " + ((TextView) carousel.findViewById(R.id.txtTitleMod)).getText());
        // Only children that are laid out are printed; the tall w400dp-h2000dp screen set on the
        // class lets more rows fit.
        for (int i = 0; i < mods.getChildCount(); i++) {
            System.out.println("Mod: " + ((TextView) mods.getChildAt(i).findViewById(R.id.txtTitleMod)).getText());
        }
    }
}
