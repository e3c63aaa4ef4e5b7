package com.telletra.navigator.activity.api.model;

/**
 * An airport by its code and name. Two airports are equal when their codes are, so a list can
 * drop an airport through a new Airport(code, null).
 */
public class Airport {
    private String code;
    private String name;
    private String countryCode;

    public Airport(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String toShortString() {
        return String.format("%s (%s)", name, code);
    }

    public String toNameString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Airport)) return false;
        return code == null ? ((Airport) o).code == null : code.equals(((Airport) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
