// Stand-in for the Google Play Billing Library (not on Maven Central): a billing client that
// connects at once, prices every requested item, reports each purchase flow as cancelled by the
// user, and returns only purchases a test recorded.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdated;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdated) {
        this.purchasesUpdated = purchasesUpdated;
    }

    /** Test hook: records a purchased, unacknowledged purchase that later queries return. */
    public static void recordPurchase(String sku) {
        PURCHASES.add(new Purchase(sku, "token-" + (PURCHASES.size() + 1) + "-" + sku, false));
    }

    /** Test hook: forgets all recorded purchases. */
    public static void clearPurchases() {
        PURCHASES.clear();
    }

    /** Returns a builder for a client. */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Acknowledges the purchase with the given token. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (int i = 0; i < PURCHASES.size(); i++) {
            Purchase p = PURCHASES.get(i);
            if (p.getPurchaseToken().equals(params.token)) {
                PURCHASES.set(i, new Purchase(p.getSkus().get(0), p.getPurchaseToken(), true));
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
    }

    /** Ends the connection. */
    public void endConnection() {
        connected = false;
    }

    /** Whether the client is connected. */
    public boolean isReady() {
        return connected;
    }

    /** Launches a purchase flow; the user always cancels it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(1, "user cancelled buying " + params.skuDetails.getSku());
        if (purchasesUpdated != null) {
            // Reported before returning here; the library reports it later, after the user's
            // choice.
            purchasesUpdated.onPurchasesUpdated(result, new ArrayList<>());
        }
        return result;
    }

    /** Queries the purchases of the given item type. */
    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<>(PURCHASES));
    }

    /** Queries item details: "x.unlock_cake" is titled "Unlock (cake)"; each next item costs 1 more. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String name = sku.substring(sku.lastIndexOf('.') + 1);
            int cut = name.indexOf('_');
            String word = cut < 0 ? name : name.substring(0, cut);
            String title = word.isEmpty() ? name : Character.toUpperCase(word.charAt(0)) + word.substring(1);
            if (cut >= 0) {
                title += " (" + name.substring(cut + 1) + ")";
            }
            details.add(new SkuDetails(sku, title, 990_000 + 1_000_000L * details.size()));
        }
        listener.onSkuDetailsResponse(new BillingResult(0, ""), details);
    }

    /** Connects; set-up finishes at once. */
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        // Reported before returning here; the library answers later, once the service binds.
        listener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public static final class Builder {

        private PurchasesUpdatedListener purchasesUpdated;

        /** Enables pending purchases; none ever occur here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /** Sets the listener for purchase flow outcomes. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            this.purchasesUpdated = listener;
            return this;
        }

        /**
         * The library's build throws without a listener or enablePendingPurchases; this stub
         * accepts both missing.
         */
        public BillingClient build() {
            return new BillingClient(purchasesUpdated);
        }
    }
}
