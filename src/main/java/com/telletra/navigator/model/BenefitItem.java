package com.telletra.navigator.model;

/**
 * A benefit tile of R.raw.benefits: {"type": "network", "titleKey": "nav_network", "name": "...", "text": "..."}.
 * titleKey names a string resource; the drawable is set by the code, not the file.
 */
public class BenefitItem {
    private String type;
    private String titleKey;
    private String name;
    private String text;
    private transient int drawable;

    public String getType() {
        return type;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
