// Stand-in for Google Play Billing (not served here): billing answers unpaid.
// Only a test's own call to deliverPurchase adds a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private static BillingClient lastClient;
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        lastClient = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always connects: it is ready at once, OK is posted to the main looper, and
     * onBillingServiceDisconnected is never called. Play Billing instead binds to the Play Store
     * and can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers at once with one SkuDetails per sku, whether or not it exists, unlike Play Billing's
     * asynchronous store lookup.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(OK, details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(OK);
    }

    /** A test's own call: the user buys sku, which the latest client's listener hears. */
    public static Purchase deliverPurchase(String sku) {
        Purchase purchase = new Purchase(sku);
        lastClient.purchases.add(purchase);
        lastClient.listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        return purchase;
    }
}
