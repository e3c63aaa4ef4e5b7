/*
 * Describes one camera frame (size, type, crop edges, rotation, exposure data, light, side and
 * resolution type) and serializes it to a JSON string. The constructor fills the defaults.
 * toJsonString always writes the geometry fields but leaves out exposure values that are still at
 * their unset marker, and leaves out a null ppmIn.
 */
package com.ralnevio.documentreader.api.scanconfig;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

public class FrameInfo {

    public int type;
    public int width;
    public int height;
    public int frameTop;
    public int frameRight;
    public int frameBottom;
    public int frameLeft;
    public int rotation;

    public double exposureTime;
    public double frameDuration;
    public int sensorSensitivity;

    public int light;
    public String side;

    public int resolutionType;

    public Integer ppmIn;
    public boolean stabilized;

    public int sharpness;

    public FrameInfo(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;

        // -1 marks exposureTime, frameDuration and sensorSensitivity as unset, so toJsonString
        // skips them until a caller sets them to 0 or more; the frame edges and rotation stay 0
        // and are always written.
        this.light = 6;
        this.exposureTime = -1;
        this.frameDuration = -1;
        this.sensorSensitivity = -1;
        this.side = "back";

        this.resolutionType = 0;
    }

    public String toJsonString() {
        JSONObject result = new JSONObject();
        try {
            result.put("rotation", this.rotation);
            result.put("frameLeft", this.frameLeft);
            result.put("frameBottom", this.frameBottom);
            result.put("frameRight", this.frameRight);
            result.put("frameTop", this.frameTop);
            result.put("type", this.type);
            result.put("height", this.height);
            result.put("width", this.width);

            // The test is strictly greater than -1, so a value of 0 is written while -1 or
            // anything lower is left out.
            if (this.exposureTime > -1)
                result.put("exposureTime", this.exposureTime);
            if (this.frameDuration > -1)
                result.put("frameDuration", this.frameDuration);
            if (this.sensorSensitivity > -1)
                result.put("sensorSensitivity", this.sensorSensitivity);

            result.put("resolutionType", this.resolutionType);
            result.put("light", this.light);
            if (this.ppmIn != null)
                result.put("ppmIn", this.ppmIn);


            return result.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Reached only when a put throws; the exception is logged and an empty string is returned
        // instead of partial JSON.
        return "";
    }
}
