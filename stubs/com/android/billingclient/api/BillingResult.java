// Stand-in for the Google Play Billing Library (not on Maven Central): a billing result with a
// response code (0 ok, 1 user cancelled) and a debug message.
package com.android.billingclient.api;

public final class BillingResult {

    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Debug message. */
    public String getDebugMessage() {
        return message;
    }

    /** Response code. */
    public int getResponseCode() {
        return code;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "response " + code + (message.isEmpty() ? "" : " (" + message + ")");
    }

    public static final class Builder {

        private int code;

        /** Sets the response code. */
        public Builder setResponseCode(int code) {
            this.code = code;
            return this;
        }

        public BillingResult build() {
            // Debug message always empty; the library's builder has setDebugMessage.
            return new BillingResult(code, "");
        }
    }
}
