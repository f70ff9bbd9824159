// Stand-in for the Google Play Billing Library (not on Maven Central): the title and price of
// an in-app item.
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {

    private final String sku;
    private final String title;
    private final double price;

    public SkuDetails(String sku, String title, double price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    /** Title. */
    public String b() {
        return title;
    }

    /** Price as a number. */
    public double c() {
        return price;
    }

    /** Price as display text. */
    public String d() {
        return String.format(Locale.US, "$%.2f", price);
    }

    /** SKU id. */
    public String e() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + title + ", " + d() + "}";
    }
}
