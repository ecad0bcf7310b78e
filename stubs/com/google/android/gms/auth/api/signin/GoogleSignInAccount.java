// Stand-in for Play Games sign-in (not served): a signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
