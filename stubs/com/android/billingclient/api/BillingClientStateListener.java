// Stand-in for the Google Play Billing Library (not on Maven Central): told when the billing
// connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
