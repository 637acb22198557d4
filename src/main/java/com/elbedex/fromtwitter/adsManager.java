/*
 * Saves the three interstitial IDs from string resources into preferences under inter1 to inter3
 * and reads them back by number, so getInterId(2) returns what initAds saved as inter2. Any ID
 * without the ca-app-pub- prefix counts as a Facebook placement.
 */
package com.elbedex.fromtwitter;

import utils.prefloader;

public class adsManager {

    public static void initAds(){

        prefloader.SavePref("inter1", App.c().getString(R.string.admob_interstitial_id),App.c());
        prefloader.SavePref("inter2", App.c().getString(R.string.facebook_default_interstitial_id),App.c());
        prefloader.SavePref("inter3", App.c().getString(R.string.facebook_default_interstitial_id2),App.c());


    }
    public static boolean isInterFacebook(int ID){

        return prefloader.LoadPrefString("inter"+ID,App.c()).indexOf("ca-app-pub-") == -1;

    }
    public static String getInterId(int ID){

        return prefloader.LoadPrefString("inter"+ID,App.c());

    }
}
