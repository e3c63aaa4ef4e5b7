/*
 * Maps a JSON text field to a value string, its raw form, its source and validity codes, an
 * optional bounding rectangle and a map of integer comparison results. fromJson replaces each "^"
 * in value with a line break and parses every comparison key as an integer.
 */
package com.ralnevio.documentreader.api.parsing2;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TextField {
    public int sourceType;
    public String value;
    public String originalValue;
    public Map<Integer, Integer> comparison;
    public Rect boundRect;
    public int validity;

    /**
     * These defaults apply only to a TextField built directly; fromJson overwrites sourceType with
     * 0 when the key is missing, so -1 never comes out of parsing.
     */
    public TextField() {
        this.sourceType = -1;
        this.value = null;
        this.originalValue = null;
        this.comparison = new HashMap<>();
        this.validity = 0;
    }

    public static TextField fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        TextField textField = new TextField();
        // optString gives an empty string, not null, when the key is missing, so parsed fields
        // always have non-null strings.
        textField.originalValue = jSONObject.optString("originalValue");
        textField.sourceType = jSONObject.optInt("sourceType");
        textField.validity = jSONObject.optInt("validity");
        // Each caret becomes a newline, for example "LINE1^LINE2" becomes "LINE1\nLINE2";
        // originalValue keeps the text without this change.
        textField.value = jSONObject.optString("value").replace("^", "\n");
        jSONObject.optInt("page_idx");
        jSONObject.optInt("symbolProbability");
        // boundRect stays null when the key is absent; when it is present, each missing side
        // becomes 0.
        JSONObject optJSONObject = jSONObject.optJSONObject("boundRect");
        if (optJSONObject != null) {
            textField.boundRect = new Rect();
            textField.boundRect.bottom = optJSONObject.optInt("bottom");
            textField.boundRect.left = optJSONObject.optInt("left");
            textField.boundRect.right = optJSONObject.optInt("right");
            textField.boundRect.top = optJSONObject.optInt("top");
        }
        JSONObject optJSONObject2 = jSONObject.optJSONObject("comparison");
        if (optJSONObject2 != null) {
            Iterator<String> keys = optJSONObject2.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                // Empty keys are skipped, but any other key that is not an integer makes
                // Integer.parseInt throw NumberFormatException, which escapes fromJson. Keys such
                // as "1" and "01" both map to 1, so the one iterated last wins.
                if (next != null && !next.isEmpty()) {
                    int parseInt = Integer.parseInt(next);
                    textField.comparison.put(parseInt, optJSONObject2.optInt(next));
                }
            }
        }
        return textField;
    }
}
