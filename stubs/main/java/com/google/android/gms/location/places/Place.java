// Stand-in for Google Play services places: Place (a chosen place's name and position).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    LatLng getLatLng();

    CharSequence getName();
}
