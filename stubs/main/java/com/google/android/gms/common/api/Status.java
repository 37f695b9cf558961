// Stand-in for Google Play services common.api: Status (only handed to PlaceSelectionListener.onError).
package com.google.android.gms.common.api;

public final class Status {
}
