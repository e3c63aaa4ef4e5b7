/*
 * Builds an element for group type 128: the base status fields plus two lists of parsed images.
 * Each list comes from an object key (ResultImages or SourceImage) that wraps an Images array.
 * Missing wrappers or arrays leave the list empty.
 */
package com.ralnevio.documentreader.api.parsing.element;

import com.ralnevio.documentreader.api.parsing2.Area;
import com.ralnevio.documentreader.api.parsing2.Image2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiImageElement extends Element {
    /**
     * Filled from ResultImages.Images, keeping only entries that Image2.fromJson turns into
     * non-null images.
     */
    public List<Image2> resultImages;
    /**
     * Filled from SourceImage.Images; note the key is singular here while the other is plural.
     */
    public List<Image2> sourceImages;

    public MultiImageElement() {
        this.resultImages = new ArrayList<>();
        this.sourceImages = new ArrayList<>();
    }


    public static MultiImageElement fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The base fields are parsed by Element and copied, so elementResult gets the same default
        // of 2 when ElementResult is absent.
        Element fromJson = Element.fromJson(json);
        MultiImageElement element = new MultiImageElement();
        if (fromJson != null) {
            element.elementResult = fromJson.elementResult;
            element.elementType = fromJson.elementType;
            element.elementDiagnose = fromJson.elementDiagnose;
        }
        json.optInt("Reserved1");
        json.optInt("Reserved2");
        json.optInt("Reserved3");
        json.optInt("LightIndex");
        json.optInt("Result");
        Area.fromJson(json.optJSONObject("Area"));
        // The list is replaced with a fresh one, so whatever the constructor put there is
        // discarded.
        element.resultImages = new ArrayList<>();
        if (json.optJSONObject("ResultImages") != null) {
            // optJSONObject is called twice on the same key: once to test for presence and once to
            // reach the array.
            JSONArray optJSONArray = json.optJSONObject("ResultImages").optJSONArray("Images");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    Image2 fromJson2 = Image2.fromJson(optJSONArray.optJSONObject(i));
                    if (fromJson2 != null) {
                        element.resultImages.add(fromJson2);
                    }
                }
            }
        }
        element.sourceImages = new ArrayList<>();
        if (json.optJSONObject("SourceImage") != null) {
            JSONArray optJSONArray2 = json.optJSONObject("SourceImage").optJSONArray("Images");
            if (optJSONArray2 != null) {
                // Entries that are not objects or that Image2.fromJson rejects are skipped, so the
                // list can be shorter than the JSON array.
                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                    Image2 fromJson3 = Image2.fromJson(optJSONArray2.optJSONObject(i2));
                    if (fromJson3 != null) {
                        element.sourceImages.add(fromJson3);
                    }
                }
            }
        }
        return element;
    }
}
