// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: parameters of an item-details query, the SKUs to look up.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class th {

    final List<String> skus;

    private th(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    /** Builder; the caller names this type. */
    public static final class a {

        private final List<String> skus = new ArrayList<>();

        /** Sets the SKUs to look up. */
        public a b(List<String> skus) {
            this.skus.clear();
            this.skus.addAll(skus);
            return this;
        }

        /** Sets the item type; all items here are in-app items, so it is not kept. */
        public a c(String type) {
            return this;
        }

        public th a() {
            return new th(new ArrayList<>(skus));
        }
    }
}
