/*
 * Holds the JSON address and the ad hook that downloads call; DATA is not final, so HomeScreenTest
 * rewrites it to make the request fail.
 */
package com.melredex.modbussidpremium.config;

import android.app.Activity;

public class Utils {
    /** The remote JSON, served on this machine by the data server stand-in in stubs/server. */
    public static String DATA = "http://localhost:8765/mod_bussid.json";

    /**
     * Stand-in for the ad network's interstitial ad shown after a download. No ad network is
     * built in, so it shows no ad and the caller goes on as after a closed ad.
     */
    public static void ShowInterstitialAds(Activity activity, int index) {
    }
}
