// Stand-in for the Google Play Billing Library (not on Maven Central): a purchased in-app item,
// with one SKU, a token and whether it has been acknowledged.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private static final int PURCHASED = 1;

    private final String sku;
    private final String token;
    private final boolean acknowledged;

    public Purchase(String sku, String token, boolean acknowledged) {
        this.sku = sku;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    /** Purchase state; 1 means purchased. */
    public int getPurchaseState() {
        // Always 1; the library may also report pending states.
        return PURCHASED;
    }

    /** Purchase token. */
    public String getPurchaseToken() {
        return token;
    }

    /** SKUs bought. */
    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    /** Whether the purchase is acknowledged. */
    public boolean isAcknowledged() {
        return acknowledged;
    }
}
