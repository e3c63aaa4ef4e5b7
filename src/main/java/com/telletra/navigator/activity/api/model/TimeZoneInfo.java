package com.telletra.navigator.activity.api.model;

/**
 * The local time at an airport as text, with the label of its time zone.
 */
public class TimeZoneInfo {
    private String label;
    private String time;

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }
}
