// Stand-in for Google Mobile Ads (not on Maven Central): an ad request; it carries no options.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
