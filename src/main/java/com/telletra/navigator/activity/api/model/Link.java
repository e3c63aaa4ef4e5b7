/*
 * Holds a single url string, readable through getUrl.
 */
package com.telletra.navigator.activity.api.model;

/**
 * {"url": "http://..."}
 */
public class Link {
    private String url;

    public String getUrl() {
        return url;
    }
}
