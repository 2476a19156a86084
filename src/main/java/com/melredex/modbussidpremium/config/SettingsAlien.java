package com.melredex.modbussidpremium.config;

/**
 * The app's settings. Not final, so that a run can switch them.
 */
public class SettingsAlien {
    /** "1" downloads in the app; any other value hands the link to ACTION_VIEW. */
    public static String MODE_DOWNLOAD = "1";
    /** "1" reads Utils.DATA when a network is up; any other value reads the bundled asset. */
    public static String ON_OFF_DATA = "1";
    /** "2" reverses the mods, "3" shuffles them; any other value keeps the JSON order. */
    public static String RANDOM_LIST = "1";
    /** The most mods that the home screen shows. */
    public static int MAX_MOD_ON_HOME = 10;
}
