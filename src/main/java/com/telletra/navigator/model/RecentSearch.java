/*
 * Holds one entry of a recent-search list, and its Type decides which fields are set. AIRPORT uses
 * airport1. ROUTE uses both airports plus optional sort and dates. FLIGHT uses airline and code.
 * CONTINENT and COUNTRY use only name. getItemText and equals read only the fields for the entry's
 * type, and timeSaved alone orders the list.
 */
package com.telletra.navigator.model;

import com.telletra.navigator.activity.api.model.Airport;

import java.io.Serializable;
import java.util.Date;

/**
 * A saved search of the recent lists: an airport, a route (two airports, with sort order and
 * dates for a flight search), a flight (airline and number), a region or a country. Two searches
 * are equal when their type and what they search for are; the newest saved sorts first.
 */
public class RecentSearch implements Serializable, Comparable<RecentSearch> {

    public enum Type {AIRPORT, FLIGHT, ROUTE, CONTINENT, COUNTRY}

    private Type type;
    private Airport airport1;
    private Airport airport2;
    private MemberItem airline;
    private String code;
    private String name;
    private String sort;
    private Date date;
    private Date returnDate;
    /**
     * Stamped when the object is built, so a fresh search sorts ahead of older ones unless
     * setTimeSaved replaces the stamp.
     */
    private long timeSaved = System.currentTimeMillis();

    public RecentSearch(Airport airport) {
        this.type = Type.AIRPORT;
        this.airport1 = airport;
    }

    public RecentSearch(Airport airport1, Airport airport2) {
        this.type = Type.ROUTE;
        this.airport1 = airport1;
        this.airport2 = airport2;
    }

    public RecentSearch(Airport airport1, Airport airport2, String sort, Date date, Date returnDate) {
        // Delegates to the two-airport constructor, so this is a ROUTE too. A null returnDate
        // makes isReturn false.
        this(airport1, airport2);
        this.sort = sort;
        this.date = date;
        this.returnDate = returnDate;
    }

    public RecentSearch(MemberItem airline, String code) {
        this.type = Type.FLIGHT;
        this.airline = airline;
        this.code = code;
    }

    /**
     * The type is passed in, and getItemText shows name for every type other than AIRPORT, ROUTE
     * and FLIGHT.
     */
    public RecentSearch(String name, Type type) {
        this.type = type;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public Airport getAirport1() {
        return airport1;
    }

    public Airport getAirport2() {
        return airport2;
    }

    public MemberItem getAirline() {
        return airline;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public boolean isReturn() {
        return returnDate != null;
    }

    public void setTimeSaved(long timeSaved) {
        this.timeSaved = timeSaved;
    }

    /**
     * The text of the row in a recent list.
     */
    public String getItemText() {
        // Each case reads only the fields its constructor set. For example, a ROUTE between FRA
        // and LHR shows "FRA - LHR", and a FLIGHT shows the airline text, a space, then code.
        switch (type) {
            case AIRPORT:
                return airport1.toNameString();
            case ROUTE:
                return airport1.getCode() + " - " + airport2.getCode();
            case FLIGHT:
                return airline.getText() + " " + code;
            default:
                return name;
        }
    }

    @Override
    public int compareTo(RecentSearch other) {
        // The arguments are reversed to sort newest first. With timeSaved 200 and 100, comparing
        // the 200 entry to the 100 one gives Long.compare(100, 200) = -1, so the 200 entry comes
        // first.
        return Long.compare(other.timeSaved, timeSaved);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentSearch)) return false;
        RecentSearch other = (RecentSearch) o;
        // Sort, dates and timeSaved are left out, so searching the same route again with other
        // dates yields an equal entry. Airlines match by code alone.
        return type == other.type && same(airport1, other.airport1) && same(airport2, other.airport2)
                && same(airline == null ? null : airline.getCode(), other.airline == null ? null : other.airline.getCode())
                && same(code, other.code) && same(name, other.name);
    }

    @Override
    public int hashCode() {
        // Equal searches always share a type, so hashing on type alone keeps hashCode consistent
        // with equals.
        return type.hashCode();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
