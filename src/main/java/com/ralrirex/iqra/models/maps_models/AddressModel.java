/*
 * Holds one map point with its address parts, each set and read through plain accessors with no
 * checks or conversion.
 */
package com.ralrirex.iqra.models.maps_models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point on the map with its address parts. Saved as a Gson list in the app preferences.
 */
public class AddressModel {
    /**
     * Null until setLatLng runs; nothing here derives it from the address or the address from it.
     */
    private LatLng latLng;
    private String address;
    private String locality;
    private String country;
    private String subLocality;
    private String countryCode;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    /**
     * country, subLocality and countryCode have setters but no getters here, so they are read only
     * when the object is taken as a whole, as in the Gson copy kept in preferences.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
