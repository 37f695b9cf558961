package com.ralrirex.iqra.models.maps_models.google_places_models;

import java.util.List;

/**
 * A Places nearby-search reply; only its "results" list is used.
 */
public class GooglePlacesModel {

    private List<PlacesResultModel> results;

    public List<PlacesResultModel> getResults() {
        return results;
    }
}
