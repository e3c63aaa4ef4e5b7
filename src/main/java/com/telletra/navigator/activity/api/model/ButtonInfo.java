package com.telletra.navigator.activity.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A button the server may put in place of the city info link: {"title": "...", "url": "...", "icon": "..."}
 */
public class ButtonInfo implements Serializable {
    private String title;
    private String url;
    @SerializedName("icon")
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
