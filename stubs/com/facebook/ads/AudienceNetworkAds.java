// Stand-in for Audience Network's AudienceNetworkAds: no ad network is reachable here, so initialize
// only records the call.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
