// Stand-in for Play Games sign-in (not served): nobody is signed in unless a test's own call signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    private static GoogleSignInAccount account;

    /**
     * Ignores the context and returns signInForTest's account, unlike Play services, which reads
     * the device's stored sign-in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** For tests only: signs a new account in, or signs out with false. */
    public static GoogleSignInAccount signInForTest(boolean signedIn) {
        account = signedIn ? new GoogleSignInAccount() : null;
        return account;
    }
}
