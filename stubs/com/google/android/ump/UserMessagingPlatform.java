// Stand-in for Google's User Messaging Platform (not on Maven Central): hands out consent
// information and reports that no consent form can be loaded.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /** There is no form to load here, so the failure listener is told at once. */
    public static void loadConsentForm(Activity activity, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        failure.onConsentFormLoadFailure(new FormError(1, "no consent form is available"));
    }
}
