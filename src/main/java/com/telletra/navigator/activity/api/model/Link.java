package com.telletra.navigator.activity.api.model;

/**
 * A page of the member detail (faq, legal) given by its url.
 */
public class Link {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
