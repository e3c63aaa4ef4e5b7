/*
 * Turns the core's barcode JSON into a flat list of Barcode entries, one for each object in
 * pArrayFields. Every entry is tagged with the page index of the whole block.
 */
package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The barcodes the core read on a page.
 */
public class DocBarCodeInfo {
    public List<Barcode> barcodes = new ArrayList<>();
    public int pageIndex;

    public DocBarCodeInfo() {
    }

    /**
     * One decoded barcode: the decoder type, the result code, the decoded text and the page it
     * came from.
     */
    public static class Barcode {
        public int type;
        public int status;
        public String data;
        public int pageIndex;
    }

    public static DocBarCodeInfo fromJson(JSONObject json) {
        if (json == null)
            return null;
        DocBarCodeInfo info = new DocBarCodeInfo();
        info.pageIndex = json.optInt("page_idx");
        JSONArray fields = json.optJSONArray("pArrayFields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                // Items that are not JSON objects are skipped, so the list can be shorter than
                // pArrayFields.
                JSONObject field = fields.optJSONObject(i);
                if (field == null)
                    continue;
                Barcode barcode = new Barcode();
                barcode.type = field.optInt("bcType_DECODE");
                barcode.status = field.optInt("bcCodeResult");
                barcode.data = field.optString("bcData", null);
                // Each barcode copies the block's page_idx, because no page is read from the entry
                // itself.
                barcode.pageIndex = info.pageIndex;
                info.barcodes.add(barcode);
            }
        }
        return info;
    }
}
