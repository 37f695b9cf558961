package com.ralrirex.iqra.models.maps_models.google_places_models;

/**
 * One place of a nearby-search reply: its "name", "vicinity" and "geometry".
 */
public class PlacesResultModel {

    private String name;
    private String vicinity;
    private PlacesGeometryModel geometry;

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public PlacesGeometryModel getGeometry() {
        return geometry;
    }
}
