/*
 * Builds the text-field model from recognition JSON in passes that share one list of per-source
 * entries. collectVisualFields turns the extended fields of containers with result_type 3, 17 or
 * 18 into flat entries. collectVerifiedFields then matches each verified field to entries by
 * fieldType and lcid. It overwrites a matching entry with the verified value, validity and
 * cross-source comparison, and appends new entries for sources that have no match. groupFields
 * finally buckets the entries by fieldType and lcid and derives a status for each bucket and one
 * for the whole set. A verified field's Matrix holds per-source validity at indices 0 to 3 and
 * pairwise comparisons at indices 4 to 9.
 */
package com.ralnevio.documentreader.api.parsing;

import android.util.Log;

import com.ralnevio.core.log.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FieldParser {
    /**
     * Reads ListVerifiedFields.pFieldMaps from one container and merges each verified field into
     * listOfVisualResults, which it both scans and appends to. Entries appended for one verified
     * field are scanned again when a later verified field has the same fieldType and lcid. It
     * returns with no change when item is null or either key is missing.
     */
    static void collectVerifiedFields(JSONArray listOfVisualResults, JSONObject item) {
        if (item == null || !item.has("ListVerifiedFields"))
            return;
        JSONObject ListVerifiedFields = item.optJSONObject("ListVerifiedFields");
        if (!ListVerifiedFields.has("pFieldMaps"))
            return;
        JSONArray pFieldMaps = ListVerifiedFields.optJSONArray("pFieldMaps");
        if (pFieldMaps == null)
            return;
        for (int i = 0; i < pFieldMaps.length(); i++) {
            JSONObject lexField = pFieldMaps.optJSONObject(i);
            if (lexField != null) {
                int fieldType = lexField.optInt("wFieldType");
                int lcid = lexField.optInt("wLCID");
                // Each flag starts true when the verified field has no value for that source. So
                // the only flags that stay false are for sources that have a value but no matching
                // entry.
                boolean isFieldMRZ = !lexField.has("Field_MRZ");
                boolean isFieldVisual = !lexField.has("Field_Visual");
                boolean isFieldBarcode = !lexField.has("Field_Barcode");
                boolean isFieldRFID = !lexField.has("Field_RFID");
                for (int j = 0; j < listOfVisualResults.length(); j++) {
                    JSONObject visualItem = listOfVisualResults.optJSONObject(j);
                    if (visualItem != null) {
                        int fieldType2 = visualItem.optInt("fieldType");
                        int lcdi2 = visualItem.optInt("lcid");
                        int sourceType = visualItem.optInt("sourceType");
                        // An entry matches only on equal fieldType and lcid; its sourceType then
                        // picks which verified value overwrites it. Every matching entry of one
                        // source is overwritten, not just the first.
                        if (fieldType == fieldType2 && lcid == lcdi2) {
                            if (sourceType == 3 && lexField.has("Field_MRZ")) {
                                fillMrzField(lexField, visualItem);
                                isFieldMRZ = true;
                            } else if (sourceType == 17 && lexField.has("Field_Visual")) {
                                fillVisualField(lexField, visualItem);
                                isFieldVisual = true;
                            } else if (sourceType == 18 && lexField.has("Field_Barcode")) {
                                fillBarcodeField(lexField, visualItem);
                                isFieldBarcode = true;
                            } else if (sourceType == 102 && lexField.has("Field_RFID")) {
                                fillRfidField(lexField, visualItem);
                                isFieldRFID = true;
                            }
                        }
                    }
                }
                // Example: a field with Field_MRZ and Field_Visual meets one matching entry of
                // sourceType 17. That leaves the MRZ flag false and the other three true, so
                // exactly one MRZ entry is appended.
                if (!(isFieldMRZ && isFieldVisual && isFieldBarcode && isFieldRFID)) {
                    JSONArray extendedResults = expandMissingFields(lexField, isFieldMRZ, isFieldVisual, isFieldBarcode, isFieldRFID);
                    for (int k = 0; k < extendedResults.length(); k++)
                        listOfVisualResults.put(extendedResults.optJSONObject(k));
                }
            }
        }
    }

    /**
     * Writes the MRZ reading into the target as value, with sourceType 3 and validity taken from
     * Matrix[0]. It builds comparison from Matrix[5], [6] and [4], keyed "17", "18" and "102". If
     * Matrix or Field_MRZ is missing, nothing is written. If Matrix is too short for a later
     * index, the exception is logged, keys written before it stay, and comparison is left out.
     */
    static void fillMrzField(JSONObject fMatrix, JSONObject mFMatrix) {
        try {
            JSONArray matrix = fMatrix.getJSONArray("Matrix");
            String text = fMatrix.getString("Field_MRZ");
            text = text != null && !text.isEmpty() ? text : "";

            mFMatrix.put("value", text);
            mFMatrix.put("validity", matrix.get(0));
            mFMatrix.put("sourceType", 3);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(17), matrix.get(5));
            comparison.put(String.valueOf(18), matrix.get(6));
            comparison.put(String.valueOf(102), matrix.get(4));
            mFMatrix.put("comparison", comparison);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Same shape as fillMrzField, for source 102. Validity comes from Matrix[1]; comparisons come
     * from Matrix[4], [7] and [9] against "3", "17" and "18". opt returns null for an absent
     * index, and put with null removes the key, so a short Matrix strips any validity already on
     * the target.
     */
    static void fillRfidField(JSONObject fMatrix, JSONObject mFMatrix) {
        try {
            JSONArray matrix = fMatrix.getJSONArray("Matrix");
            String text = fMatrix.getString("Field_RFID");
            text = text != null && !text.isEmpty() ? text : "";

            mFMatrix.put("value", text);
            mFMatrix.put("validity", matrix.opt(1));
            mFMatrix.put("sourceType", 102);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(4));
            comparison.put(String.valueOf(17), matrix.get(7));
            comparison.put(String.valueOf(18), matrix.get(9));
            mFMatrix.put("comparison", comparison);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Source 17 variant: validity comes from Matrix[2], and comparisons from Matrix[5], [8] and
     * [7] against "3", "18" and "102". The indices line up across the fill methods: Matrix[5], for
     * example, is read by both this method and fillMrzField for the MRZ and visual pair.
     */
    static void fillVisualField(JSONObject fMatrix, JSONObject mFMatrix) {
        try {
            JSONArray matrix = fMatrix.getJSONArray("Matrix");
            String text = fMatrix.getString("Field_Visual");
            text = text != null && !text.isEmpty() ? text : "";

            mFMatrix.put("value", text);
            mFMatrix.put("validity", matrix.opt(2));
            mFMatrix.put("sourceType", 17);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(5));
            comparison.put(String.valueOf(18), matrix.get(8));
            comparison.put(String.valueOf(102), matrix.get(7));
            mFMatrix.put("comparison", comparison);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Folds each group's status with mergeStatus, starting from 2, and stops at the first 0.
     * Trace: statuses 2, 1, 2 give 2, then 1, then 1, so the result is 1. A null or empty array
     * gives 2. An element that is not an object throws; the exception is logged and the status
     * reached so far is returned.
     */
    private static int combineStatuses(JSONArray fields) {
        int status = 2;
        if (fields != null) {
            try {
                for (int i = 0; i < fields.length(); i++) {
                    JSONObject result = fields.getJSONObject(i);
                    if (result != null) {
                        int fieldStatus = result.optInt("status");
                        status = ValidityMerger.mergeStatus(status, fieldStatus);
                        if (status == 0)
                            return status;
                    }
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return status;
    }

    /**
     * Flattens DocVisualExtendedInfo.pArrayFields of one container into entries tagged with the
     * container's page_idx and the given sourceType. Both value and originalValue start as
     * Buf_Text. Later fill methods overwrite only value, so originalValue keeps the recognized
     * text.
     */
    static void collectExtendedFields(JSONArray arrayFields, int sourceType, JSONObject item) {
        if (!item.has("DocVisualExtendedInfo")) {
            return;
        }

        JSONObject docVisualInfo = item.optJSONObject("DocVisualExtendedInfo");
        if (!docVisualInfo.has("pArrayFields")) {
            return;
        }

        int pageIdx = item.optInt("page_idx");
        if (arrayFields == null)
            arrayFields = new JSONArray();
        JSONArray pArrayFields = docVisualInfo.optJSONArray("pArrayFields");

        for (int j = 0; j < pArrayFields.length(); j++) {
            JSONObject field = pArrayFields.optJSONObject(j);
            if (field != null) {
                int fieldType = field.optInt("wFieldType");
                int lcid = field.optInt("wLCID");

                try {
                    JSONObject result = new JSONObject();
                    result.put("page_idx", pageIdx);
                    result.put("sourceType", sourceType);
                    result.put("fieldType", fieldType);
                    result.put("lcid", lcid);
                    // opt returns null for an absent key, and JSONObject.put with a null value
                    // drops the key. So a field without Buf_Text, FieldRect or Validity gives an
                    // entry without the matching key.
                    Object originalValue = field.opt("Buf_Text");
                    result.put("originalValue", originalValue);
                    Object boundRect = field.opt("FieldRect");
                    result.put("boundRect", boundRect);
                    Object validity = field.opt("Validity");
                    result.put("validity", validity);
                    Object value = field.opt("Buf_Text");
                    result.put("value", value);
                    // symbolProbability is the lowest SymbolProbability among the first candidates
                    // of the strings in StringsResult[0]. For example, first candidates at 97, 88
                    // and 95 give 88. It stays 100 when StringsResult[0] lists no candidates, and
                    // becomes 0 when StringsResult is absent or empty.
                    int charProbability = 100;
                    JSONArray stringResults = field.optJSONArray("StringsResult");
                    if (stringResults != null && stringResults.length() > 0) {
                        JSONObject stringResult = stringResults.optJSONObject(0);
                        if (stringResult != null) {
                            JSONArray listOfStrings = stringResult.optJSONArray("StringResult");
                            if (listOfStrings != null) {
                                for (int k = 0; k < listOfStrings.length(); k++) {
                                    JSONObject stringItem = listOfStrings.optJSONObject(k);
                                    if (stringItem != null) {
                                        JSONArray concatedArrayFields = stringItem.optJSONArray("ListOfCandidates");
                                        if (concatedArrayFields != null && concatedArrayFields.length() > 0) {
                                            JSONObject concatedArrayField = concatedArrayFields.optJSONObject(0);
                                            int currentProbability = concatedArrayField.optInt("SymbolProbability");
                                            if (charProbability > currentProbability)
                                                charProbability = currentProbability;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        charProbability = 0;
                    }
                    result.put("symbolProbability", charProbability);
                    // Sits inside the per-field try, so a failure while building one field is
                    // logged and skips only that field.
                    arrayFields.put(result);
                } catch (JSONException e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Buckets entries into groups of fieldType, lcid, values and status, recomputing a group's
     * status after each addition. It wraps the groups as status and fields, with the overall
     * status from combineStatuses. Returns null only for null input; an empty input gives status 2
     * and no fields. Entries without fieldType or lcid read as 0 and land in the same group.
     */
    static JSONObject groupFields(JSONArray arrayFields) {
        if (arrayFields == null)
            return null;
        JSONArray groups = new JSONArray();
        for (int i = 0; i < arrayFields.length(); i++) {
            JSONObject extendedResult = arrayFields.optJSONObject(i);
            if (extendedResult != null) {
                int fieldType = extendedResult.optInt("fieldType");
                int lcid = extendedResult.optInt("lcid");
                boolean added = false;
                for (int j = 0; j < groups.length(); j++) {
                    JSONObject group = groups.optJSONObject(j);
                    if (group == null)
                        continue;
                    int groupFieldType = group.optInt("fieldType");
                    int groupLcid = group.optInt("lcid");
                    if (fieldType == groupFieldType && lcid == groupLcid) {
                        JSONArray fields = group.optJSONArray("values");
                        if (fields == null)
                            fields = new JSONArray();
                        try {
                            // Stores a copy made by serializing and reparsing, so the group never
                            // shares an entry object with arrayFields.
                            fields.put(new JSONObject(extendedResult.toString()));
                            group.put("status", computeFieldStatus(group));
                            added = true;
                            break;
                        } catch (JSONException e) {
                            Logger.logError(e);
                        }
                    }
                }
                if (!added) {
                    // Runs for the first entry of each fieldType and lcid pair, because only then
                    // is no existing group found.
                    Log.e("Parser", "Missed LEX value");
                    try {
                        JSONObject group = new JSONObject();
                        group.put("fieldType", fieldType);
                        group.put("lcid", lcid);
                        JSONArray fields = new JSONArray();
                        fields.put(new JSONObject(extendedResult.toString()));
                        group.put("values", fields);
                        group.put("status", computeFieldStatus(group));
                        groups.put(group);
                    } catch (JSONException e) {
                        Logger.logError(e);
                    }
                }

            }
        }
        int _status = combineStatuses(groups);
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("status", _status);
            resultObject.put("fields", groups);
        } catch (JSONException e) {
            Logger.logError(e);
        }

        return resultObject;
    }

    /**
     * Builds one new entry for each source whose flag is false and whose value exists in lexField,
     * in the order MRZ, visual, barcode, RFID. Each entry carries fieldType, lcid, and the fill
     * method's value, validity, sourceType and comparison. Its originalValue equals value; it has
     * no page_idx, boundRect or symbolProbability. Example: with only the MRZ flag false and
     * Field_MRZ present, the result is a single entry of sourceType 3.
     */
    static JSONArray expandMissingFields(JSONObject lexField, boolean isFieldMRZ, boolean isFieldVisual, boolean isFieldBarcode, boolean isFieldRFID) {
        JSONArray resultFields = new JSONArray();

        JSONObject fieldMatrix = new JSONObject();
        int fieldType = lexField.optInt("wFieldType");
        int lcid = lexField.optInt("wLCID");
        try {
            fieldMatrix.put("fieldType", fieldType);
            fieldMatrix.put("lcid", lcid);
        } catch (Exception e) {
            Logger.logError(e);
        }

        if (!isFieldMRZ && lexField.has("Field_MRZ")) {
            fillMrzField(lexField, fieldMatrix);
            try {
                fieldMatrix.put("originalValue", fieldMatrix.optString("value"));
                resultFields.put(new JSONObject(fieldMatrix.toString()));  // store a copy, fieldMatrix is reused below
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        if (!isFieldVisual && lexField.has("Field_Visual")) {
            fillVisualField(lexField, fieldMatrix);
            try {
                fieldMatrix.put("originalValue", fieldMatrix.optString("value"));
                resultFields.put(new JSONObject(fieldMatrix.toString())); // store a copy, fieldMatrix is reused below
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        if (!isFieldBarcode && lexField.has("Field_Barcode")) {
            fillBarcodeField(lexField, fieldMatrix);
            try {
                fieldMatrix.put("originalValue", fieldMatrix.optString("value"));
                resultFields.put(new JSONObject(fieldMatrix.toString()));  // store a copy, fieldMatrix is reused below
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        if (!isFieldRFID && lexField.has("Field_RFID")) {
            fillRfidField(lexField, fieldMatrix);
            try {
                fieldMatrix.put("originalValue", fieldMatrix.optString("value"));
                resultFields.put(new JSONObject(fieldMatrix.toString()));  // store a copy
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return resultFields;
    }

    /**
     * First pass over the container list: only result types 3, 17 and 18 contribute, and the
     * result type becomes each entry's sourceType. These are the same codes the fill methods write
     * for MRZ, visual and barcode. Containers whose header cannot be read are skipped.
     */
    static void collectVisualFields(JSONArray listOfResults, JSONArray listOfExtendedResults) {
        if (listOfResults == null)
            return;
        for (int i = 0; i < listOfResults.length(); i++) {
            JSONObject item = listOfResults.optJSONObject(i);
            if (item != null) {
                ResultHeader header = ResultHeader.parseHeader(item);
                if(header == null)
                    continue;
                switch (header.resultType) {
                    case 3:
                    case 17:
                    case 18:
                        collectExtendedFields(listOfExtendedResults, header.resultType, item);
                        break;
                }
            }
        }
    }

    /**
     * Source 18 variant: validity comes from Matrix[3], and comparisons from Matrix[6], [8] and
     * [9] against "3", "17" and "102".
     */
    static void fillBarcodeField(JSONObject fMatrix, JSONObject mFMatrix) {
        try {
            JSONArray matrix = fMatrix.getJSONArray("Matrix");
            String text = fMatrix.getString("Field_Barcode");
            text = text != null && !text.isEmpty() ? text : "";

            mFMatrix.put("value", text);
            mFMatrix.put("validity", matrix.opt(3));
            mFMatrix.put("sourceType", 18);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(6));
            comparison.put(String.valueOf(17), matrix.get(8));
            comparison.put(String.valueOf(102), matrix.get(9));
            mFMatrix.put("comparison", comparison);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Folds with mergeValidity, starting from 2, the validity and then every comparison value of
     * each entry in values, and returns 0 as soon as it appears. Entries lacking validity or
     * comparison are skipped, so a group holding only unmatched extended entries keeps 2. Trace:
     * validity 1 with comparisons 0, 0, 1 gives 1 at every step, so 1.
     */
    static int computeFieldStatus(JSONObject field) {
        int status = 2;
        try {
            JSONArray fieldValues = field.getJSONArray("values");
            for (int i = 0; i < fieldValues.length(); i++) {
                JSONObject item = fieldValues.getJSONObject(i);
                if (item == null || !item.has("validity") || !item.has("comparison")) {
                    continue;
                }

                int itemStatus = item.optInt("validity");
                JSONObject comparisons = item.optJSONObject("comparison");

                status = ValidityMerger.mergeValidity(status, itemStatus);
                if (status == 0) {
                    return status;
                }

                if (comparisons != null) {
                    Iterator<String> iter = comparisons.keys();
                    while (iter.hasNext()) {
                        // optInt gives 0 for a non-numeric comparison value. Merging 0 into 2
                        // keeps 2, and merging it into 1 keeps 1.
                        int compareStatus = comparisons.optInt(iter.next());
                        status = ValidityMerger.mergeValidity(status, compareStatus);
                        if (status == 0) {
                            return status;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return status;
    }
}
