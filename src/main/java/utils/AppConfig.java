/*
 * Sends the user to the running app's store listing. It tries the market: scheme first and falls
 * back to the web address.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppConfig {

    /**
     * Opens this package's store page, in the web page when no store app answers. NEW_TASK lets a
     * non-activity context start it.
     */
    public static void OpenAppForRating(Context c) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Both addresses are built from getPackageName, so they always name whatever package
            // is running, not a fixed id.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
