// Stand-in for Google Play services base (a device service; not rebuilt): the result codes.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
