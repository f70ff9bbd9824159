// Stand-in for the Google Play Billing Library (not on Maven Central): parameters to acknowledge a
// purchase, naming its token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    final String token;

    private AcknowledgePurchaseParams(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String token;

        /** Sets the purchase token. */
        public Builder setPurchaseToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * No token check here, unlike the library.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(token);
        }
    }
}
