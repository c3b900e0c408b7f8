// Stand-in for Play services: the availability code that means Play services are present.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
