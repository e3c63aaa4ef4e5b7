/*
 * Parses a JSON object whose List holds group objects into ElementGroups and merges the groups'
 * results into one status. Before parsing each group, the outer page_idx is copied into that
 * group's JSON, which changes the caller's object. getCombinedResult folds each group's own
 * combined result in list order.
 */
package com.ralnevio.documentreader.api.parsing.element;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.parsing.ValidityMerger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementGroupSet {

    /**
     * Created empty by the constructor; getCombinedResult iterates it without a null check, so it
     * must not be set to null.
     */
    public List<ElementGroup> groups;

    public ElementGroupSet() {
        this.groups = new ArrayList<>();
    }


    public static ElementGroupSet fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ElementGroupSet groupSet = new ElementGroupSet();
        JSONArray optJSONArray = json.optJSONArray("List");
        // A missing List gives an empty set, not null, so callers can always merge results from
        // it.
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    // An existing page_idx in the child wins; otherwise the outer value is
                    // written, or 0 if the outer object has none. A failed put is logged and the
                    // group is still parsed.
                    if (!optJSONObject.has("page_idx")) {
                        try {
                            optJSONObject.put("page_idx", json.optInt("page_idx"));
                        } catch (JSONException e) {
                            Logger.logWarning(e);
                        }
                    }
                    ElementGroup fromJson = ElementGroup.fromJson(optJSONObject);
                    if (fromJson != null) {
                        groupSet.groups.add(fromJson);
                    }
                }
            }
        }
        return groupSet;
    }


    /**
     * Same fold as ElementGroup: start at 2, merge each non-null group's result, and stop early at
     * 0. With no groups the result is 2.
     */
    public int getCombinedResult() {
        Iterator<ElementGroup> it = this.groups.iterator();
        int result = 2;
        while (it.hasNext()) {
            ElementGroup next = it.next();
            if (next != null) {
                result = ValidityMerger.mergeStatus(result, next.getCombinedResult());
            }
            if (result == 0) {
                return result;
            }
        }
        return result;
    }
}
