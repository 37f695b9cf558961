/*
 * Carries one location record as eight strings set through the constructor or setters, with no
 * parsing or validation. Every getter returns exactly what was stored.
 */
package com.ralrirex.iqra.models;

public class LocationDetails {
    /**
     * geoname_id is a string, so ids compare with equals rather than ==.
     */
    String geoname_id;
    String division_name;
    /**
     * gmt_offset, distance_in_km and qibla_angle_from_north are kept as text, so any arithmetic on
     * them needs a parse step that this class does not do.
     */
    String gmt_offset;
    String city_name;
    String country_name;
    String timezone;
    String distance_in_km;
    String qibla_angle_from_north;


    /**
     * Parameters follow the field declaration order one to one, so a positional caller must pass
     * geoname_id first and qibla_angle_from_north last.
     */
    public LocationDetails(String geoname_id, String division_name, String gmt_offset, String city_name, String country_name, String timezone, String distance_in_km, String qibla_angle_from_north) {
        this.geoname_id = geoname_id;
        this.division_name = division_name;
        this.gmt_offset = gmt_offset;
        this.city_name = city_name;
        this.country_name = country_name;
        this.timezone = timezone;
        this.distance_in_km = distance_in_km;
        this.qibla_angle_from_north = qibla_angle_from_north;
    }

    /**
     * Leaves all eight fields null, so each getter returns null until the matching setter runs.
     */
    public LocationDetails() {

    }

    public String getGeoname_id() {
        return geoname_id;
    }

    public String getDivision_name() {
        return division_name;
    }

    public void setGeoname_id(String geoname_id) {
        this.geoname_id = geoname_id;
    }

    public String getGmt_offset() {
        return gmt_offset;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getQibla_angle_from_north() {
        return qibla_angle_from_north;
    }

    public String getDistance_in_km() {
        return distance_in_km;
    }

    public void setDivision_name(String division_name) {
        this.division_name = division_name;
    }

    public void setGmt_offset(String gmt_offset) {
        this.gmt_offset = gmt_offset;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setQibla_angle_from_north(String qibla_angle_from_north) {
        this.qibla_angle_from_north = qibla_angle_from_north;
    }

    public void setDistance_in_km(String distance_in_km) {
        this.distance_in_km = distance_in_km;
    }
}
