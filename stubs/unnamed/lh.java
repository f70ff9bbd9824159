// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: a billing client that connects at once, prices every requested item, reports each
// purchase flow as cancelled by the user, and returns only purchases a test recorded.
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class lh {

    public interface PurchasesListener {
        void a(ph result, List<Purchase> purchases);
    }

    public interface SkuDetailsListener {
        void a(ph result, List<SkuDetails> details);
    }

    public interface AcknowledgeListener {
        void a(ph result);
    }

    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private final sh purchasesUpdated;
    private boolean connected;

    private lh(sh purchasesUpdated) {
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
    public static Builder e(Activity activity) {
        return new Builder();
    }

    /** Acknowledges the purchase with the given token. */
    public void a(jh params, AcknowledgeListener listener) {
        for (int i = 0; i < PURCHASES.size(); i++) {
            Purchase p = PURCHASES.get(i);
            if (p.c().equals(params.token)) {
                PURCHASES.set(i, new Purchase(p.e().get(0), p.c(), true));
            }
        }
        listener.a(new ph(0, ""));
    }

    /** Ends the connection. */
    public void b() {
        connected = false;
    }

    /** Whether the client is connected. */
    public boolean c() {
        return connected;
    }

    /** Launches a purchase flow; the user always cancels it. */
    public ph d(Activity activity, oh params) {
        ph result = new ph(1, "user cancelled buying " + params.skuDetails.e());
        if (purchasesUpdated != null) {
            purchasesUpdated.a(result, new ArrayList<>());
        }
        return result;
    }

    /** Queries the purchases of the given item type. */
    public void f(String type, PurchasesListener listener) {
        listener.a(new ph(0, ""), new ArrayList<>(PURCHASES));
    }

    /** Queries item details: "x.unlock_cake" is titled "Unlock (cake)"; each next item costs 1 more. */
    public void g(th params, SkuDetailsListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String name = sku.substring(sku.lastIndexOf('.') + 1);
            int cut = name.indexOf('_');
            String word = cut < 0 ? name : name.substring(0, cut);
            String title = word.isEmpty() ? name : Character.toUpperCase(word.charAt(0)) + word.substring(1);
            if (cut >= 0) {
                title += " (" + name.substring(cut + 1) + ")";
            }
            details.add(new SkuDetails(sku, title, 0.99 + details.size()));
        }
        listener.a(new ph(0, ""), details);
    }

    /** Connects; set-up finishes at once. */
    public void h(nh listener) {
        connected = true;
        listener.a(new ph(0, ""));
    }

    public static final class Builder {

        private sh purchasesUpdated;

        /** Enables pending purchases; none ever occur here. */
        public Builder b() {
            return this;
        }

        /** Sets the listener for purchase flow outcomes. */
        public Builder c(sh listener) {
            this.purchasesUpdated = listener;
            return this;
        }

        public lh a() {
            return new lh(purchasesUpdated);
        }
    }
}
