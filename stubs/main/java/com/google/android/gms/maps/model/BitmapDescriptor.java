// Stand-in for Google Play services maps: BitmapDescriptor (a marker icon; here the hue of a default pin).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
