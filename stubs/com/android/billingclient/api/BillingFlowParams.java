// Stand-in for the Google Play Billing Library (not on Maven Central): parameters of a purchase
// flow, naming the item to buy.
package com.android.billingclient.api;

public final class BillingFlowParams {

    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private SkuDetails skuDetails;

        /** Sets the item to buy. */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
