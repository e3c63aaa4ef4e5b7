/*
 * Parses a page's feature list: it takes page_idx and turns each object in List into a
 * FeatureResult. Count and result are read, but only the page index and the parsed features are
 * kept.
 */
package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureResultList {
    public List<FeatureResult> features;
    public int pageIndex;

    public FeatureResultList() {
        this.features = new ArrayList<>();
    }

    public static FeatureResultList fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        FeatureResultList featureResultList = new FeatureResultList();
        jSONObject.optInt("Count");
        jSONObject.optInt("result");
        // Defaults to 0 when page_idx is absent, the same as the first page index.
        featureResultList.pageIndex = jSONObject.optInt("page_idx");
        // A missing List gives an empty features list; entries that are not objects come back null
        // from FeatureResult.fromJson and are skipped.
        JSONArray optJSONArray = jSONObject.optJSONArray("List");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                FeatureResult fromJson = FeatureResult.fromJson(optJSONArray.optJSONObject(i));
                if (fromJson != null) {
                    featureResultList.features.add(fromJson);
                }
            }
        }
        return featureResultList;
    }

}
