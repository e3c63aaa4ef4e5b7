/*
 * Holds one page corner and converts it to and from a JSON object with "x" and "y" keys.
 */
package com.ralnevio.documentreader.api.parsing2;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

/**
 * One corner of a located page, in image pixels.
 */
public class CornerPoint {
    public int x;
    public int y;

    public CornerPoint() {
    }

    public CornerPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("x", x);
            json.put("y", y);
            return json.toString();
        } catch (Exception e) {
            // The error is only logged and the caller gets null, so a caller must check for null
            // before sending the result on.
            Logger.logError(e);
            return null;
        }
    }

    public static CornerPoint fromJson(JSONObject json) {
        if (json == null)
            return null;
        // A missing key reads as 0, so {"x":5} gives the point (5, 0).
        return new CornerPoint(json.optInt("x"), json.optInt("y"));
    }
}
