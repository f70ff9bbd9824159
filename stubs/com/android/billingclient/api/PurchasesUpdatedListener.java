// Stand-in for the Google Play Billing Library (not on Maven Central): told about the outcome of a
// purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
