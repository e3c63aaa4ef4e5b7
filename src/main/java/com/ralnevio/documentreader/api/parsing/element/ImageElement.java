/*
 * Builds an element for image-type groups by parsing the base status fields and copying them onto
 * a new ImageElement. The image, area and index keys are read through their parsers, but the
 * returned element holds only the three base fields.
 */
package com.ralnevio.documentreader.api.parsing.element;

import com.ralnevio.documentreader.api.parsing2.Area;
import com.ralnevio.documentreader.api.parsing2.Image2;

import org.json.JSONObject;

public class ImageElement extends Element {



    public static ImageElement fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Element.fromJson cannot return null here because json was checked above, so the copy
        // always happens.
        Element fromJson = Element.fromJson(json);
        ImageElement element = new ImageElement();
        if (fromJson != null) {
            element.elementResult = fromJson.elementResult;
            element.elementType = fromJson.elementType;
            element.elementDiagnose = fromJson.elementDiagnose;
        }
        json.optInt("PercentValue");
        Image2.fromJson(json.optJSONObject("EtalonImage"));
        Image2.fromJson(json.optJSONObject("Image"));
        json.optInt("LightIndex");
        Area.fromJson(json.optJSONObject("Area"));
        return element;
    }
}
