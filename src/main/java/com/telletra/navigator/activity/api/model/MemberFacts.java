/*
 * Holds the facts block nested inside MemberDetail, read by Gson through fields named exactly like
 * the JSON keys. Counts sit in long fields and stay 0 when a key is missing, while the text
 * values, including paxcount and revenue, stay as unparsed strings.
 */
package com.telletra.navigator.activity.api.model;

/**
 * "facts": {
 * "aircraft_types": "LIST<STRING",
 * "hubs": "LIST<STRING>",
 * "fqtvprogram": "STRING",
 * "paxcount": "STRING",
 * "revenue": "STRING",
 * "joined": "TIMESTAMP",
 * "depcount": INT,
 * "aircrafts": INT,
 * "airports": INT
 * },
 */
public class MemberFacts {
    /**
     * aircraft_types, hubs and fqtvprogram are single strings here, and their accessors hand the
     * text back unchanged.
     */
    private String aircraft_types;
    private String hubs;
    private String fqtvprogram;

    private long aircrafts;
    private long airports;
    private long depcount;
    /**
     * joined is a plain long with no conversion in this class, so any date handling is left to the
     * caller.
     */
    private long joined;

    /**
     * paxcount is text here, unlike the long paxcount in NetworkFacts, so code shared between the
     * two cannot treat them alike.
     */
    private String paxcount;
    private String revenue;

    public long getJoined() {
        return joined;
    }

    public void setJoined(final long joined) {
        this.joined = joined;
    }

    public String getFqtvprogram() {
        return fqtvprogram;
    }

    public void setFqtvprogram(final String fqtvprogram) {
        this.fqtvprogram = fqtvprogram;
    }

    public String getPaxcount() {
        return paxcount;
    }

    public void setPaxcount(final String paxcount) {
        this.paxcount = paxcount;
    }

    public long getDepcount() {
        return depcount;
    }

    public void setDepcount(final long depcount) {
        this.depcount = depcount;
    }

    public long getAirports() {
        return airports;
    }

    public void setAirports(final long airports) {
        this.airports = airports;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(final String revenue) {
        this.revenue = revenue;
    }

    public String getHubs() {
        return hubs;
    }

    public void setHubs(final String hubs) {
        this.hubs = hubs;
    }

    public long getAircrafts() {
        return aircrafts;
    }

    public void setAircrafts(final long aircrafts) {
        this.aircrafts = aircrafts;
    }

    public String getAircraft_types() {
        return aircraft_types;
    }

    public void setAircraft_types(final String aircraft_types) {
        this.aircraft_types = aircraft_types;
    }
}
