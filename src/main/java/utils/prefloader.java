/*
 * Static helpers over the default shared preferences. Every value is stored as a string.
 */
package utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values are kept as strings in the default shared preferences. LoadPref reads them back as a
 * number, 0 when nothing is stored.
 */
public class prefloader {

    public static void SavePref(String key, String value, Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).apply();
    }

    public static int LoadPref(String key, Context c) {
        // parseInt throws NumberFormatException for a stored non-number. Example:
        // SavePref("rated", "1") then LoadPref("rated") gives 1.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(c).getString(key, "0"));
    }

    /**
     * Unlike LoadPref, a missing key gives null here, not "0".
     */
    public static String LoadPrefString(String key, Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, null);
    }
}
