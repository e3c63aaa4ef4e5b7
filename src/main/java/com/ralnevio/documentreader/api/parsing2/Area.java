/*
 * Builds an Area from the core's JSON box, which gives the left, top, right and bottom edges.
 */
package com.ralnevio.documentreader.api.parsing2;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * A rectangle of an authenticity element on the page.
 */
public class Area {
    public Rect rect;

    public Area() {
    }

    public static Area fromJson(JSONObject json) {
        if (json == null)
            return null;
        Area area = new Area();
        // Rect takes edges, not a width and height, and a missing edge reads as 0.
        area.rect = new Rect(json.optInt("left"), json.optInt("top"), json.optInt("right"), json.optInt("bottom"));
        return area;
    }
}
