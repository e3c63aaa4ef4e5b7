/*
 * Maps one JSON feature entry to three integers. Each key that is missing or not numeric becomes
 * 0.
 */
package com.ralnevio.documentreader.api.parsing2;

import org.json.JSONObject;

public class FeatureResult {
    public int featureType;
    public int result;
    public int type;

    public FeatureResult() {
    }

    public static FeatureResult fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        FeatureResult featureResult = new FeatureResult();
        // The keys are lower camel case, unlike the capitalised keys in the element parsers.
        featureResult.featureType = jSONObject.optInt("featureType");
        featureResult.result = jSONObject.optInt("result");
        featureResult.type = jSONObject.optInt("type");

        return featureResult;
    }

}
