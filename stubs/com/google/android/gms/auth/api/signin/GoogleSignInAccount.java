// Stand-in for Google Sign-In (not on Maven Central): a signed-in account, known by its name.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + name + "}";
    }
}
