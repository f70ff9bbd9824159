// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: told about the outcome of a purchase flow.
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface sh {

    void a(ph result, List<Purchase> purchases);
}
