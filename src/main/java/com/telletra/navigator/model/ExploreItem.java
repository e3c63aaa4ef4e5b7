package com.telletra.navigator.model;

import com.telletra.navigator.activity.api.model.Airport;

/**
 * One explore suggestion: an airport (it has a code), a country (only a country name and code)
 * or a region (only a region). A row with a name but no code stands for the "x more" entry of a
 * country. Items sort by name.
 */
public class ExploreItem extends Airport implements Comparable<ExploreItem> {
    private final String city;
    private String countryName;
    private String region;

    public ExploreItem(String code, String name, String city) {
        super(code, name);
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isAirport() {
        return getCode() != null;
    }

    public boolean isCountry() {
        return getCode() == null && getName() == null && region == null && countryName != null;
    }

    public boolean isRegion() {
        return region != null;
    }

    @Override
    public int compareTo(ExploreItem other) {
        String a = getName() == null ? "" : getName();
        String b = other.getName() == null ? "" : other.getName();
        return a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExploreItem)) return false;
        ExploreItem other = (ExploreItem) o;
        return super.equals(o) && same(getName(), other.getName()) && same(countryName, other.countryName)
                && same(getCountryCode(), other.getCountryCode()) && same(region, other.region);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
