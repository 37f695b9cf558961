// Stand-in for Google Play services common: ConnectionResult (only passed to onConnectionFailed, which never happens here).
package com.google.android.gms.common;

public final class ConnectionResult {
}
