// Stand-in for Google Sign-In of Play services (not served here): the device answers the sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /**
     * Returns void here, not a Task.
     */
    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
