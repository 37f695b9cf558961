package com.ralrirex.iqra.models.maps_models.google_maps_directions;

import java.io.Serializable;

/**
 * A point as Google's web services send it: {"lat": .., "lng": ..}.
 */
public class LatLngModel implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
