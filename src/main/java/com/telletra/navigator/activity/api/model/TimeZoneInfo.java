package com.telletra.navigator.activity.api.model;

import java.io.Serializable;

/**
 * Local time at the airport: {"label": "CET", "time": "14:35"}; the time is HH:mm.
 */
public class TimeZoneInfo implements Serializable {
    private String label;
    private String time;

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }
}
