package com.ralnevio.documentreader.api.parsing2;

import org.json.JSONObject;

/**
 * One graphic field of the results (portrait, document page ...): its type, source, page, light and
 * Base64 image.
 */
public class ImageItem {
    public int fieldType;
    public int sourceType;
    public int pageIndex;
    public int lightType;
    public String value;

    public ImageItem() {
    }

    public static ImageItem fromJson(JSONObject json) {
        if (json == null)
            return null;
        ImageItem item = new ImageItem();
        item.fieldType = json.optInt("fieldType");
        item.sourceType = json.optInt("sourceType", -1);
        item.pageIndex = json.optInt("page_idx");
        item.lightType = json.optInt("lightType");
        item.value = json.optString("value", null);
        return item;
    }
}
