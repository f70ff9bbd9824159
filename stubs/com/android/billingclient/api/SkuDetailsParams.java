// Stand-in for the Google Play Billing Library (not on Maven Central): parameters of an item-
// details query, the SKUs to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {

    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<String> skus = new ArrayList<>();

        /** Sets the SKUs to look up. */
        public Builder setSkusList(List<String> skus) {
            this.skus.clear();
            this.skus.addAll(skus);
            return this;
        }

        /** Sets the item type; all items here are in-app items, so it is not kept. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList<>(skus));
        }
    }
}
