/*
 * Serializable wrapper around a single LatLngModel location, read and replaced through a getter
 * and setter; it starts null.
 */
package com.ralrirex.iqra.models.maps_models.google_places_models;

import com.ralrirex.iqra.models.maps_models.google_maps_directions.LatLngModel;

import java.io.Serializable;

public class PlacesGeometryModel implements Serializable {

    private LatLngModel location;

    public LatLngModel getLocation() {
        return location;
    }

    public void setLocation(LatLngModel location) {
        this.location = location;
    }
}
