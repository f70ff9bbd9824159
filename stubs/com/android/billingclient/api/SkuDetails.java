// Stand-in for the Google Play Billing Library (not on Maven Central): the title and price of
// an in-app item.
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {

    private final String sku;
    private final String title;
    private final long priceMicros;

    public SkuDetails(String sku, String title, long priceMicros) {
        this.sku = sku;
        this.title = title;
        this.priceMicros = priceMicros;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Price in millionths of the currency unit. */
    public long getPriceAmountMicros() {
        return priceMicros;
    }

    /** Price as display text. */
    public String getPrice() {
        // Always dollars; the library formats in the user's currency.
        return String.format(Locale.US, "$%.2f", priceMicros / 1e6);
    }

    /** SKU id. */
    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + title + ", " + getPrice() + "}";
    }
}
