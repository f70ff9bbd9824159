// Stand-in for the Google Play Billing Library (not on Maven Central), under the short name the
// caller uses: a billing result with a response code (0 ok, 1 user cancelled) and a debug message.
package unnamed;

public final class ph {

    private final int code;
    private final String message;

    ph(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Debug message. */
    public String a() {
        return message;
    }

    /** Response code. */
    public int b() {
        return code;
    }

    public static Builder c() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "response " + code + (message.isEmpty() ? "" : " (" + message + ")");
    }

    public static final class Builder {

        private int code;

        /** Sets the response code. */
        public Builder c(int code) {
            this.code = code;
            return this;
        }

        public ph a() {
            return new ph(code, "");
        }
    }
}
