package com.telletra.navigator.activity.api.model;

import java.util.List;

/**
 * {
 * "matching": [
 * {
 * "code": "XX123",
 * "name": "The end of the world"
 * },
 * ...
 * ]
 * }
 */
public class Airports {
    /**
     * Null until set; the getter returns the stored list, not a copy.
     */
    private List<Airport> matching;

    public List<Airport> getMatching() {
        return matching;
    }

    public void setMatching(List<Airport> matching) {
        this.matching = matching;
    }

}
