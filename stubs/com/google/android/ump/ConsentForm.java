// Stand-in for Google's User Messaging Platform (not on Maven Central): a consent form that is
// dismissed as soon as it is shown, without an error.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
