// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: parameters to acknowledge a purchase, naming its token.
package unnamed;

public final class jh {

    final String token;

    private jh(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {

        private String token;

        /** Sets the purchase token. */
        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public jh a() {
            return new jh(token);
        }
    }
}
