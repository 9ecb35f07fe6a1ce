// Stand-in for Google Mobile Ads (not served here): initialisation answers with no adapters.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
