/*
 * Holds the three integer status fields shared by every check element and fills them from a JSON
 * object, with elementResult defaulting to 2, the value the combined-result loops start from.
 */
package com.ralnevio.documentreader.api.parsing.element;

import org.json.JSONObject;

public class Element {
    public int elementDiagnose;
    public int elementResult = 2;
    public int elementType;


    public static Element fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Element element = new Element();
        element.elementResult = json.optInt("ElementResult", 2);
        element.elementType = json.optInt("ElementType");
        element.elementDiagnose = json.optInt("ElementDiagnose");
        return element;
    }
}
