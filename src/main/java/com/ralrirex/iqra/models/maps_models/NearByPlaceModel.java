package com.ralrirex.iqra.models.maps_models;

import java.io.Serializable;

/**
 * A nearby place category: its label, icon resource and the place type sent to the search.
 * Serializable because it travels to PlacesMapActivity as an intent extra.
 */
public class NearByPlaceModel implements Serializable {
    private String name;
    private int image;
    private String query;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
