// Stand-in for Facebook's Audience Network SDK (not served here): no ad ever fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public interface LoadAdConfig {
    }

    public class LoadConfigBuilder {
        public LoadAdConfig build() {
            return new LoadAdConfig() {
            };
        }
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Loads nothing, so isAdLoaded and show always answer false, unlike the SDK.
     */
    public void loadAd(LoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
