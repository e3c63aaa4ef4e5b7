package com.telletra.navigator.model;

/**
 * A lounge of the recognition pager (R.raw.benefits_lounges): {"title": "...", "image": "...", "link": "internal://airport/XXX"}
 */
public class BenefitLoungeItem {
    private String title;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
