/*
 * Turns one JSON group into a typed list of elements and folds their results into a single status.
 * fromJson reads the group's Type once and uses it to pick the element subclass for every entry in
 * List, so all elements in one group have the same kind. getCombinedResult then merges the
 * elementResult of each element through ValidityMerger.mergeStatus.
 */
package com.ralnevio.documentreader.api.parsing.element;

import com.ralnevio.documentreader.api.parsing.ValidityMerger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementGroup {
    public List<Element> elements;
    public int type;

    public ElementGroup() {
        this.elements = new ArrayList<>();
    }


    /**
     * Starts at 2 and folds each non-null element into the running value, so an empty or null list
     * yields 2.
     */
    public int getCombinedResult() {
        List<Element> list = this.elements;
        int result = 2;
        if (list != null) {
            Iterator<Element> it = list.iterator();
            while (it.hasNext()) {
                Element next = it.next();
                if (next != null) {
                    result = ValidityMerger.mergeStatus(result, next.elementResult);
                }
                // Once the merged value reaches 0 the loop returns at once, so later elements are
                // never passed to mergeStatus.
                if (result == 0) {
                    return result;
                }
            }
        }
        return result;
    }


    public static ElementGroup fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ElementGroup group = new ElementGroup();
        json.optInt("Result");
        group.type = json.optInt("Type");
        json.optInt("page_idx");
        // A group whose List is missing or not an array comes back with its type set and no
        // elements.
        JSONArray optJSONArray = json.optJSONArray("List");
        if (optJSONArray == null) {
            return group;
        }
        for (int i = 0; i < optJSONArray.length(); i++) {
            Element fromJson;
            // The group type selects the parser: 1 and 2 give RectElement; 4, 32, 32768, 131072
            // and 524288 give ImageElement; 8, 512, 4096, 8192 and 65536 give RectElement; 128
            // gives MultiImageElement. For example, type 64 matches none of these, so every entry
            // becomes null and is dropped, leaving an empty group.
            int i2 = group.type;
            if (i2 != 1 && i2 != 2) {
                if (!(i2 == 4 || i2 == 32 || i2 == 32768 || i2 == 131072 || i2 == 524288)) {
                    if (!(i2 == 8 || i2 == 512 || i2 == 4096 || i2 == 8192 || i2 == 65536)) {
                        if (i2 != 128) {
                            fromJson = null;
                        } else {
                            fromJson = MultiImageElement.fromJson(optJSONArray.optJSONObject(i));
                        }
                    } else {
                        fromJson = RectElement.fromJson(optJSONArray.optJSONObject(i));
                    }
                } else {
                    fromJson = ImageElement.fromJson(optJSONArray.optJSONObject(i));
                }
            } else {
                fromJson = RectElement.fromJson(optJSONArray.optJSONObject(i));
            }
            // Entries that are not JSON objects make the subclass parser return null, and they are
            // skipped rather than stored.
            if (fromJson != null) {
                group.elements.add(fromJson);
            }
        }
        return group;
    }
}
