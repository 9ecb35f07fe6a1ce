// Stand-in for Google Play Billing (not served here): billing answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
