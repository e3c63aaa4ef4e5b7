/*
 * Builds an element for rectangle-type groups by parsing the base status fields and copying them
 * onto a new RectElement. The ElementRect area is passed to Area.fromJson, but the returned
 * element keeps only the base fields.
 */
package com.ralnevio.documentreader.api.parsing.element;

import com.ralnevio.documentreader.api.parsing2.Area;

import org.json.JSONObject;

public class RectElement extends Element {
    /**
     * The constructor creates an Area and does not store it; an instance carries only the
     * inherited fields.
     */
    public RectElement() {
        new Area();
    }


    public static RectElement fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Cannot be null because json was checked, so the three fields are always copied.
        Element fromJson = Element.fromJson(json);
        RectElement element = new RectElement();
        if (fromJson != null) {
            element.elementResult = fromJson.elementResult;
            element.elementType = fromJson.elementType;
            element.elementDiagnose = fromJson.elementDiagnose;
        }
        Area.fromJson(json.optJSONObject("ElementRect"));
        return element;
    }
}
