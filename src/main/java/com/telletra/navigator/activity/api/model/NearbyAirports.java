/*
 * Wraps the nearby array of a reply as a list of NearbyAirport entries, null when absent.
 */
package com.telletra.navigator.activity.api.model;

import java.util.List;

public class NearbyAirports {
    private List<NearbyAirport> nearby;

    public List<NearbyAirport> getNearby() {
        return nearby;
    }

    public void setNearby(List<NearbyAirport> nearby) {
        this.nearby = nearby;
    }
}
