package com.telletra.navigator.activity.api.model;

/**
 * One page of the city information: its label and the link to the page.
 */
public class CityInfoPage {
    private String label;
    private String link;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }
}
