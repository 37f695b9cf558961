package com.ralrirex.iqra.models.maps_models;

import java.io.Serializable;

/**
 * A user this device tracks. Serializable because it travels to UsersTrackingMapActivity as an
 * intent extra; also saved as a Gson list in the app preferences.
 */
public class TrackingUser implements Serializable {
    private String name;
    private String trackingId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }
}
