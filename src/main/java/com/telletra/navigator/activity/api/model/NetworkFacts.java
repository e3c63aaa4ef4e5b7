/*
 * Holds network-wide totals and teaser texts read by Gson; the field names follow the JSON keys,
 * but several accessors use other names. getDestinations, getPassengersPerDay and getFlightsPerDay
 * return destinationcount, paxcount and flightcount, and getAdvocate_teaser_url returns
 * advocate_url, so searching by accessor name will not find the key.
 */
package com.telletra.navigator.activity.api.model;

/**
 * {
 * destinationcount": INT,
 * "paxcount": INT,
 * "flightcount": INT,
 * "advocate_url" : URL,
 * "headline": "TEXT",
 * "info_text":"TEXT",
 * "destination_countries":INT
 * }
 */
public class NetworkFacts {

    /**
     * Each long stays 0 when its key is missing, and callers cannot tell that apart from a real
     * count of zero.
     */
    private long destinationcount;
    private long destination_countries;
    private long paxcount;
    private long flightcount;
    /**
     * membercount is not in the sample above; it is read from the membercount key when the reply
     * has one.
     */
    private long membercount;
    private String advocate_url;
    private String headline;
    private String info_text;

    public long getDestinations() {
        return destinationcount;
    }

    public void setDestinations(long destinations) {
        this.destinationcount = destinations;
    }

    public long getPassengersPerDay() {
        return paxcount;
    }

    public void setPassengersPerDay(long passengersPerDay) {
        this.paxcount = passengersPerDay;
    }

    public long getFlightsPerDay() {
        return flightcount;
    }

    public void setFlightsPerDay(long flightsPerDay) {
        this.flightcount = flightsPerDay;
    }

    public String getAdvocate_teaser_url() {
        return advocate_url;
    }

    public void setAdvocate_teaser_url(final String advocate_teaser_url) {
        this.advocate_url = advocate_teaser_url;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    public String getInfo_text() {
        return info_text;
    }

    public void setInfo_text(final String info_text) {
        this.info_text = info_text;
    }

    public long getDestination_countries() {
        return destination_countries;
    }

    public void setDestination_countries(final long destination_countries) {
        this.destination_countries = destination_countries;
    }

    public long getMembercount() {
        return membercount;
    }

    public void setMembercount(final long membercount) {
        this.membercount = membercount;
    }
}
