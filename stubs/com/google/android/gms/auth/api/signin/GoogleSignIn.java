// Stand-in for Google Sign-In of Play services (not served here): the device answers the sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * The public GoogleSignIn has no such method; here it sets the account that
     * getLastSignedInAccount returns, and a null email makes a failed result.
     */
    public static GoogleSignInResult signedIn(String email) {
        lastAccount = email == null ? null : new GoogleSignInAccount(email);
        return new GoogleSignInResult(lastAccount);
    }
}
