/*
 * Parses one scenario entry from a JSON string into flat fields that the camera screen reads:
 * names, type and version, feature switches, frame size, orientation and aspect-ratio limits. A
 * missing key takes its default instead of failing, so "{}" yields null strings, zero numbers and
 * false switches. An absent key therefore cannot be told apart from an explicit zero or false.
 */
package com.ralnevio.documentreader.api.parsing2;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

/**
 * A scenario the core offers (the init reply's "scenario" list), with the camera-screen settings
 * that go with it.
 */
public class DocumentTemplate {
    public String name;
    public String caption;
    public String description;
    public int type;
    public int version;
    public boolean extendedMode;
    public boolean useCaptureMode;
    public boolean bleSupported;
    public boolean faceDetection;
    public boolean hasDelay;
    public boolean manualCropAvailable;
    public int frameWidth;
    public int frameHeight;
    public int orientationMode;
    public double minAspectRatio;
    public double maxAspectRatio;
    public double templateMinAspectRatio;
    public double templateMaxAspectRatio;

    public DocumentTemplate() {
    }

    /**
     * Returns null for a null or unparsable string.
     */
    public static DocumentTemplate fromJson(String jsonString) {
        if (jsonString == null)
            return null;
        try {
            // Malformed text throws a JSONException here, which the catch below logs and turns
            // into null.
            JSONObject json = new JSONObject(jsonString);
            DocumentTemplate template = new DocumentTemplate();
            // With a null fallback, a missing name, caption or description stays null rather than
            // becoming an empty string.
            template.name = json.optString("name", null);
            template.caption = json.optString("caption", null);
            template.description = json.optString("description", null);
            template.type = json.optInt("type");
            template.version = json.optInt("version");
            // optBoolean accepts true and false or the strings "true" and "false". Anything else,
            // or a missing key, gives false.
            template.extendedMode = json.optBoolean("extendedMode");
            template.useCaptureMode = json.optBoolean("useCaptureMode");
            template.bleSupported = json.optBoolean("bleSupported");
            template.faceDetection = json.optBoolean("faceDetection");
            template.hasDelay = json.optBoolean("hasDelay");
            template.manualCropAvailable = json.optBoolean("manualCropAvailable");
            // A missing frame size reads as 0 by 0.
            template.frameWidth = json.optInt("frameWidth");
            template.frameHeight = json.optInt("frameHeight");
            template.orientationMode = json.optInt("orientationMode");
            // optDouble gives 0 when the key is absent or not a number, so a 0 ratio looks the
            // same as an explicit zero limit.
            template.minAspectRatio = json.optDouble("minAspectRatio", 0);
            template.maxAspectRatio = json.optDouble("maxAspectRatio", 0);
            template.templateMinAspectRatio = json.optDouble("templateMinAspectRatio", 0);
            template.templateMaxAspectRatio = json.optDouble("templateMaxAspectRatio", 0);
            return template;
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }
}
