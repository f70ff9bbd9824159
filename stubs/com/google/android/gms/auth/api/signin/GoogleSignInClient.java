// Stand-in for Google Sign-In (not on Maven Central): silent sign-in always fails; the
// interactive sign-in is a plain intent whose result GoogleSignIn reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.failure(new ApiException(4, "sign in required"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
