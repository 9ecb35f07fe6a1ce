// Stand-in for Play services' auth (not served here), as google-api-client-android calls it.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
