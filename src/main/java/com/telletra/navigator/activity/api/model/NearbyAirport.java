/*
 * Adds two distances to an Airport, one in kilometres and one in miles, both kept as text, and
 * formats them for display. Each to…String method joins getName() with the matching distance
 * string.
 */
package com.telletra.navigator.activity.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * {
 * "code": "XX123",
 * "name": "The end of the world",
 * "distance": "123",
 * "distance_miles": "456"
 * }, ...
 */
public class NearbyAirport extends Airport {
    private String distance;
    @SerializedName("distance_miles")
    private String distanceMiles;

    public NearbyAirport(String code, String name) {
        super(code, name);
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getdistanceMiles() {
        return distanceMiles;
    }

    public void setdistanceMiles(String distanceInMiles) {
        this.distanceMiles = distanceInMiles;
    }

    /**
     * With name "The end of the world" and distance_miles "456" this gives "The end of the world
     * (456 miles)"; a missing value prints as null.
     */
    public String toImperialString() {
        return String.format("%s (%s)", getName(), getImperialDistanceString());
    }

    public String toMetricString() {
        return String.format("%s (%s)", getName(), getMetricDistanceString());
    }

    public String getImperialDistanceString() {
        return String.format("%s miles", distanceMiles);
    }

    public String getMetricDistanceString() {
        return String.format("%s km", distance);
    }
}
