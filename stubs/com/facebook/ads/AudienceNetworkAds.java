// Stand-in for Facebook's Audience Network SDK (not served here): no ad ever fills.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here, unlike the SDK.
     */
    public static void initialize(Context context) {
    }
}
