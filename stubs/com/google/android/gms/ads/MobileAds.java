// Stand-in for Google Mobile Ads (not on Maven Central): nothing needs setting up, since the
// stand-in serves its ads locally and plays no sound.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
