// Stand-in for Google Sign-In of Play services (not served here): the device answers the sign-in intent.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the email, unlike Play services' account.
 */
public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
