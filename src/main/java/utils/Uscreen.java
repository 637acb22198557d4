/*
 * Holds the display width in a static field, which stays 0 until Init runs.
 */
package utils;

import android.content.Context;

/**
 * Screen width in pixels, read again on each Init.
 */
public class Uscreen {

    public static int width;

    public static void Init(Context c) {
        width = c.getResources().getDisplayMetrics().widthPixels;
    }
}
