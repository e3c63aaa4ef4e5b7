package com.ralnevio.documentreader.api.scanconfig;

/**
 * Lets the host app hand its colours ("#RRGGBB" or "#AARRGGBB") to the capture screen's style: the
 * background behind the secondary status, the tint behind the main status, and the status text.
 */
public class ColorCustomization {
    private final ViewStyle style;

    public ColorCustomization(ViewStyle style) {
        this.style = style;
    }

    public void setBackgroundColor(String color) {
        style.setBackgroundColor(color);
    }

    public void setTintColor(String color) {
        style.setTintColor(color);
    }

    public void setTextColor(String color) {
        style.setTextColor(color);
    }
}
