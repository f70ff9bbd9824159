// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: told when the billing connection is set up (a) or lost (b).
package unnamed;

public interface nh {

    void a(ph result);

    void b();
}
