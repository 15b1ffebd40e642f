// Stand-in for Google Play services common: the outcome of a connection (here always SUCCESS).
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
