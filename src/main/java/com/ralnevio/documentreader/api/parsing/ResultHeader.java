/*
 * Reads the result_type that the parsers switch on from one container entry; a null item gives
 * null.
 */
package com.ralnevio.documentreader.api.parsing;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

class ResultHeader {
    int resultType;

    public static ResultHeader parseHeader(JSONObject item) {
        if(item == null)
            return null;
        try {
            ResultHeader header = new ResultHeader();
            // optInt yields 0 when result_type is absent or not numeric, and no dispatched case
            // handles 0.
            header.resultType = item.optInt("result_type");
            item.optInt("light");
            item.optInt("page_idx");
            return header;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }
}
