package com.telletra.navigator.activity.api.model;

/**
 * A button that opens a url, with its title and icon.
 */
public class ButtonInfo {
    private String url;
    private String title;
    private String iconUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
