// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: parameters of a purchase flow, naming the item to buy.
package unnamed;

import com.android.billingclient.api.SkuDetails;

public final class oh {

    final SkuDetails skuDetails;

    private oh(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {

        private SkuDetails skuDetails;

        /** Sets the item to buy. */
        public Builder b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public oh a() {
            return new oh(skuDetails);
        }
    }
}
