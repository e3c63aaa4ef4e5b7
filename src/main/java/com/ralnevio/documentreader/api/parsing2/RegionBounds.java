/*
 * Holds a face region as left, top, width and height, and serialises it to JSON.
 */
package com.ralnevio.documentreader.api.parsing2;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

/**
 * The rectangle of a detected face region in the frame.
 */
public class RegionBounds {
    public int left;
    public int top;
    public int width;
    public int height;

    public RegionBounds() {
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("left", left);
            json.put("top", top);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        } catch (Exception e) {
            Logger.logError(e);
            // On a JSON error this logs and returns the empty object "{}", never null, unlike
            // CornerPoint.toJson, which returns null.
            return "{}";
        }
    }
}
