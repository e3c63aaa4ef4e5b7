package com.telletra.navigator.activity.api.model;

import java.io.Serializable;

/**
 * One entry of "city_info": {"icon": "http://...png", "url": "http://...html", "label": "Terminals"}
 */
public class CityInfoPage implements Serializable {
    private String icon;
    private String url;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return url;
    }
}
