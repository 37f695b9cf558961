/*
 * Serializable pair of corner points, northeast and southwest, that together mark a rectangular
 * area; both start null and are replaced through setters.
 */
package com.ralrirex.iqra.models.maps_models.google_maps_directions;

import java.io.Serializable;

public class Bounds implements Serializable {

    private LatLngModel northeast;
    private LatLngModel southwest;

    public LatLngModel getNortheast() {
        return northeast;
    }

    public void setNortheast(LatLngModel northeast) {
        this.northeast = northeast;
    }

    public LatLngModel getSouthwest() {
        return southwest;
    }

    public void setSouthwest(LatLngModel southwest) {
        this.southwest = southwest;
    }
}
