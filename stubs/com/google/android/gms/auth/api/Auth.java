// Stand-in for Google Sign-In of Play services (not served here): the device answers the sign-in intent.
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public interface SignInApi {
        Intent getSignInIntent(GoogleApiClient client);

        GoogleSignInResult getSignInResultFromIntent(Intent data);
    }

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    /** Succeeds when the device's answer carries the account's e-mail (AccountManager.KEY_ACCOUNT_NAME); no answer gives null. */
    public static final SignInApi GoogleSignInApi = new SignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // A bare intent with only this action, ignoring the client, unlike Play services,
            // which opens its own sign-in screen.
            return new Intent(GoogleSignIn.ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return data == null ? null : GoogleSignIn.signedIn(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
    };
}
