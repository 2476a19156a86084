/*
 * Starts the app: onCreate makes the install and livery folders under the app's private files
 * directory and keeps their paths in static fields. It makes them before adding RecentFragment, so
 * the paths are set before any download can ask for them.
 */
package com.melredex.modbussidpremium;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melredex.modbussidpremium.fragment.RecentFragment;

import java.io.File;

/**
 * The launcher. Shows RecentFragment, the home screen, and holds the item that the home screen's
 * downloads and the detail screens work on.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static, so only one item is held at a time and each new pick overwrites it;
     * DetailModActivity and DetailMapsActivity read these in onCreate, not from their intent.
     */
    public static String EXTENSI, CATEGORY_MOD, IMAGE_URL, TITLE_MOD, URL_MOD;
    public static String URL_LIVERY, URL_LIVERY2, NAME_LIVERY, NAME_LIVERY2;
    public static String TITLE_MAPS, URL_MAPS, IMAGE_MAP_URL;

    /**
     * Mods and maps are saved in dirInstall, liveries in dirLivery.
     */
    public static String dirInstall, dirLivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dirInstall = folder("install");
        dirLivery = folder("livery");
        // With saved state, the fragment manager restores RecentFragment itself, and adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RecentFragment())
                    .commit();
        }
    }

    /**
     * mkdirs gives false both when the folder already exists and when it cannot be made; the
     * result is not checked, and the path is returned either way.
     */
    private String folder(String name) {
        File dir = new File(getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
