package com.ralnevio.documentreader.api.parsing2;

import org.json.JSONObject;

/**
 * An image inside an authenticity element: its light, page and Base64 data.
 */
public class Image2 {
    public int lightType;
    public int pageIndex;
    public String image;

    public Image2() {
    }

    public static Image2 fromJson(JSONObject json) {
        if (json == null)
            return null;
        Image2 image2 = new Image2();
        image2.lightType = json.optInt("light_type");
        image2.pageIndex = json.optInt("page_idx");
        image2.image = json.optString("image", null);
        return image2;
    }
}
