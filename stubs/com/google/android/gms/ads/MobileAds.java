// Stand-in for AdMob's MobileAds: no ad network is reachable here, so initialize only records the call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
