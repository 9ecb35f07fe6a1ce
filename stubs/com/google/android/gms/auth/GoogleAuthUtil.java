// Stand-in for Play services' auth (not served here), as google-api-client-android calls it.
// A token is issued per account and scope until it is cleared.
package com.google.android.gms.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    /**
     * Makes up a random token per account and scope with no network or consent, unlike Play
     * services.
     */
    public static synchronized String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account");
        }
        String key = accountName + " " + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, UUID.randomUUID().toString());
        }
        return tokens.get(key);
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
