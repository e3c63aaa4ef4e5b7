package com.telletra.navigator.activity.api.model;

import java.io.Serializable;

/**
 * An airport as the portal sends it ({"code": "XX123", "name": "The end of the world"}). Two
 * airports are equal when their codes are.
 */
public class Airport implements Serializable {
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

    /**
     * "Frankfurt (FRA)"
     */
    public String toShortString() {
        return name + " (" + code + ")";
    }

    /**
     * "FRA - Frankfurt"; the airport search sends only the leading letters of this text.
     */
    public String toNameString() {
        return code + " - " + name;
    }

    @Override
    public String toString() {
        return toNameString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Airport)) return false;
        Airport other = (Airport) o;
        return code == null ? other.code == null : code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
