/*
 * Collects the graphic fields of a results container into ImageItem objects, in the order of
 * fieldList.
 */
package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The graphic fields of the results, read from an "Images" container's fieldList.
 */
public class ImageList {
    public List<ImageItem> items = new ArrayList<>();

    public ImageList() {
    }

    public static ImageList fromJson(JSONObject json) {
        if (json == null)
            return null;
        ImageList list = new ImageList();
        // Without a fieldList array the list is left empty rather than null, so it can be iterated
        // directly.
        JSONArray fieldList = json.optJSONArray("fieldList");
        if (fieldList != null) {
            for (int i = 0; i < fieldList.length(); i++) {
                ImageItem item = ImageItem.fromJson(fieldList.optJSONObject(i));
                // Entries that are not JSON objects make ImageItem.fromJson return null, and they
                // are dropped here.
                if (item != null)
                    list.items.add(item);
            }
        }
        return list;
    }
}
