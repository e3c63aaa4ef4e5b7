/*
 * Serializes one region's ID, roll angle and bounds into a JSON object under the keys ID,
 * rollAngle and bounds.
 */
package com.ralnevio.documentreader.api.scanconfig;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.parsing2.RegionBounds;

import org.json.JSONObject;

public class DetectedRegion {

    public int regionId;
    public int rollAngle;
    public RegionBounds bounds = new RegionBounds();

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("ID", regionId);
            result.put("rollAngle", rollAngle);
            // bounds.toJson() yields a string that is parsed back so it nests as an object; any
            // failure is logged and null is returned.
            result.put("bounds", new JSONObject(bounds.toJson()));
            return result;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }

    }
}
