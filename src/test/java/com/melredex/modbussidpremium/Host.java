/*
 * Launches the app and waits for it in the Robolectric tests. start registers Picasso's provider,
 * then builds MainActivity from the package's launch intent through its whole start lifecycle.
 * waitFor idles the main looper in a loop until a condition holds or 30 seconds pass, and fails
 * the test on timeout.
 */
package com.melredex.modbussidpremium;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Robolectric as the app's host: starts the app from its launcher entry, as a device would, and
 * runs the main looper until what a job waits for shows.
 */
public class Host {
    /**
     * The application id followed by Picasso's provider suffix; it must change with the
     * application id.
     */
    private static final String PICASSO_AUTHORITY = "com.melredex.modbussidpremium.com.squareup.picasso";

    /** Sets up Picasso's provider, which a device creates at start, and launches the app. */
    public static MainActivity start() {
        // Robolectric creates no content providers by itself, and Picasso.get() throws without
        // PicassoProvider's context, so image loads on the home and detail screens need this
        // first.
        Robolectric.setupContentProvider(PicassoProvider.class, PICASSO_AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the manifest's launcher activity is what starts; it
        // is null if the manifest names no launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Idles the main looper, where Volley answers and AsyncTask results arrive, until done. */
    public static void waitFor(String what, BooleanSupplier done) {
        // Real time must pass between idles because Volley and AsyncTask work runs on background
        // threads that post back to the main looper; a single idle would return before they
        // answer.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
