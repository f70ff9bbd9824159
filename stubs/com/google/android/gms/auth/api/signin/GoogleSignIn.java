// Stand-in for Google Sign-In (not on Maven Central): a sign-in result succeeds only when its
// intent carries a String extra "account" (the account name), which then becomes the last
// signed-in account; any other result fails as cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /**
     * Memory only; the library persists the last account across restarts.
     */
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra("account");
        if (name == null) {
            return Task.failure(new ApiException(12501, "sign in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(name);
        return Task.success(lastAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
