/*
 * Pairs a latitude and longitude kept as strings, so no numeric range or format is checked; the
 * two-argument constructor sets both at once, and the empty one leaves both null.
 */
package com.zenralio.follow.gadisr.model;

public class MapModel {

    private String latitude;
    private String longitude;

    public MapModel() {
    }

    public MapModel(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
