// Stand-in for Play services (not served here): the services are always available.
package com.google.android.gms.common;

public class ConnectionResult {
    /**
     * Only SUCCESS is defined.
     */
    public static final int SUCCESS = 0;
}
