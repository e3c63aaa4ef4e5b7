/*
 * Turns the JSON string from a document-processing run into a map. The map holds an action code
 * under action, a DocumentReaderResults under docReaderResults, and a DocumentReaderException
 * under error for empty or unparsable input. After reading the top-level scalars and resolving the
 * action, it walks ContainerList.List twice. FieldParser first collects visual field entries; then
 * a dispatch on each container's result_type fills the result object, and verified-field
 * containers are merged into those entries. The static helpers copy the container's page_idx into
 * nested objects before calling the model classes' fromJson.
 */
package com.ralnevio.documentreader.api.parsing;

import android.annotation.SuppressLint;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing2.DocBarCodeInfo;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.parsing2.FeatureResultList;
import com.ralnevio.documentreader.api.parsing2.FieldSet;
import com.ralnevio.documentreader.api.parsing2.ImageItem;
import com.ralnevio.documentreader.api.parsing2.ImageList;
import com.ralnevio.documentreader.api.parsing2.OneCandidate;
import com.ralnevio.documentreader.api.parsing2.PageInfo;
import com.ralnevio.documentreader.api.parsing.element.ElementGroupSet;
import com.ralnevio.documentreader.api.parsing2.rfid.RfidSessionData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser {

    /**
     * Returns early with only action set when ContainerList or its List is missing, so
     * docReaderResults is absent in that case.
     */
    @SuppressLint("SwitchIntDef")
    public static Map<String, Object> parse(String jsonResult) {
        Map<String, Object> resultMap = new HashMap<>();
        // Empty input and a parse failure both report action 3 with an error.
        if (jsonResult == null || jsonResult.isEmpty()) {
            resultMap.put("error", new DocumentReaderException("No result"));
            resultMap.put("action", 3);
            return resultMap;
        }

        DocumentReaderResults docReaderResults = new DocumentReaderResults();

        JSONObject json;
        try {
            json = new JSONObject(jsonResult);
        } catch (JSONException e) {
            Logger.logError(e);
            resultMap.put("action", 3);
            resultMap.put("error", new DocumentReaderException(e));
            return resultMap;
        }
        Logger.log("Process: Completed from JSON = " + json.optInt("ProcessingFinished"));

        // ppmIn is written only when present, so the model keeps its own value otherwise.
        // highResolution is true only for resolutionType 1.
        if (json.has("ppmIn"))
            docReaderResults.ppmIn = json.optInt("ppmIn", 0);
        docReaderResults.hologramTiltType = json.optInt("hologramTiltType", 0);
        docReaderResults.chipPage = json.optInt("ChipPage", 0);
        json.optInt("elapsedTime", 0);
        json.optInt("elapsedTimeRFID", 0);
        docReaderResults.morePagesAvailable = json.optInt("morePagesAvailable");
        docReaderResults.rfidResult = json.optInt("resultRfid");
        docReaderResults.highResolution = json.optInt("resolutionType") == 1;

        int processStatus = resolveStatus(json);
        resultMap.put("action", processStatus);

        JSONArray listOfVisualResults = new JSONArray();
        JSONObject containerList = json.optJSONObject("ContainerList");
        if (containerList == null)
            return resultMap;
        JSONArray optJSONArray = containerList.optJSONArray("List");
        if (optJSONArray == null)
            return resultMap;
        // Must run before the loop: case 15 matches and overwrites these visual entries, so all of
        // them have to exist whatever the container order.
        FieldParser.collectVisualFields(optJSONArray, listOfVisualResults);

        Logger.log("Process: Iterating Container List");
        int arraySize = optJSONArray.length();
        for (int i = 0; i < arraySize; i++) {
            JSONObject item = optJSONArray.optJSONObject(i);
            if (item != null && item.length() != 0) {
                ResultHeader header = ResultHeader.parseHeader(item);
                if (header != null) {
                    switch (header.resultType) {
                        case 20:
                            // Groups from every authenticity container accumulate into one set,
                            // which is created here even when parsing returns null.
                            ElementGroupSet opticalGroup = parseAuthenticityCheck(item);
                            if (docReaderResults.authenticityResult == null)
                                docReaderResults.authenticityResult = new ElementGroupSet();
                            if (opticalGroup != null)
                                docReaderResults.authenticityResult.groups.addAll(opticalGroup.groups);
                            break;
                        case 30:
                            FeatureResultList quality = parseImageQualityCheck(item);
                            docReaderResults.imageQuality.add(quality);
                            break;
                        case 9:
                            OneCandidate oneCandidate = parseOneCandidate(item);
                            docReaderResults.candidates.add(oneCandidate);
                            break;
                        case 61:
                            PageInfo statusMrz = parsePosition(item, 61);
                            docReaderResults.mrzPosition.add(statusMrz);
                            break;
                        case 62:
                            PageInfo statusBarcode = parsePosition(item, 62);
                            docReaderResults.barcodePosition.add(statusBarcode);
                            break;
                        case 85:
                            PageInfo statusDocPosition = parsePosition(item, 85);
                            docReaderResults.documentPosition.add(statusDocPosition);
                            break;
                        case 104:
                            // Plain assignment, so with several RFID containers the last one's
                            // session data is kept.
                            docReaderResults.rfidSessionData = parseRfid(item);
                            break;
                        case 37:
                            // Images from all containers are appended to one list, created on the
                            // first non-null result.
                            List<ImageItem> imageReady = parseImages(item);
                            if (imageReady != null) {
                                if (docReaderResults.images == null)
                                    docReaderResults.images = new ImageList();
                                docReaderResults.images.items.addAll(imageReady);
                            }
                            break;
                        case 5:
                            // The first barcode container's info becomes the result, and later
                            // ones append their barcodes to it. While the stored value is still
                            // null, the next container's result replaces it.
                            DocBarCodeInfo barcodeInfo = parseDocBarCode(item);
                            if (docReaderResults.barcodeResult == null) {
                                docReaderResults.barcodeResult = barcodeInfo;
                            } else if (barcodeInfo != null) {
                                docReaderResults.barcodeResult.barcodes.addAll(barcodeInfo.barcodes);
                            }
                            break;
                        case 15:
                            FieldParser.collectVerifiedFields(listOfVisualResults, item);
                            break;
                    }
                }
            }
        }
        // listOfVisualResults is never null, so groupFields returns the grouped fields with their
        // overall status.
        FieldSet fieldSet = FieldSet.fromJson(FieldParser.groupFields(listOfVisualResults));
        docReaderResults.textResult = fieldSet;
        if (fieldSet != null) fieldSet.setFlag(false);

        Logger.log("Process: Container List iteration finished");
        resultMap.put("docReaderResults", docReaderResults);

        return resultMap;
    }

    /**
     * Hands AuthenticityCheckList to ElementGroupSet.fromJson after adding the container's
     * page_idx if the list has none. A failure to add it is logged only as a warning.
     */
    static ElementGroupSet parseAuthenticityCheck(JSONObject item) {
        if(item == null)
            return null;
        JSONObject listJson = item.optJSONObject("AuthenticityCheckList");
        if (listJson != null) {
            if (!listJson.has("page_idx")) {
                try {
                    listJson.put("page_idx", item.optInt("page_idx"));
                } catch (JSONException e) {
                    Logger.logWarning(e);
                }
            }
        }

        return ElementGroupSet.fromJson(listJson);
    }

    /**
     * Same page_idx copying as parseAuthenticityCheck, for DocBarCodeInfo; a failure to add it is
     * logged as an error and parsing still proceeds.
     */
    static DocBarCodeInfo parseDocBarCode(JSONObject item) {
        if(item == null)
            return null;
        JSONObject barcodeInfo = item.optJSONObject("DocBarCodeInfo");
        if (barcodeInfo != null && !barcodeInfo.has("page_idx")) {
            try {
                barcodeInfo.put("page_idx", item.optInt("page_idx"));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return DocBarCodeInfo.fromJson(barcodeInfo);
    }

    /**
     * Tags each entry of Images.fieldList with the container's page_idx when it has none, then
     * returns the parsed ImageList's items. Returns null when Images is absent or not an object,
     * or when parsing yields null.
     */
    static List<ImageItem> parseImages(JSONObject item) {
        if (item == null || !item.has("Images"))
            return null;
        JSONObject SingleImageCollection = item.optJSONObject("Images");
        if (SingleImageCollection == null)
            return null;
        JSONArray fieldList = SingleImageCollection.optJSONArray("fieldList");
        if (fieldList != null) {
            for (int j = 0; j < fieldList.length(); j++) {
                JSONObject result = fieldList.optJSONObject(j);
                if (result != null) {
                    try {
                        if (!result.has("page_idx"))
                            result.put("page_idx", item.optInt("page_idx"));
                    } catch (JSONException e) {
                        Logger.logWarning(e);
                    }
                }
            }
        }
        ImageList ImageList = com.ralnevio.documentreader.api.parsing2.ImageList.fromJson(SingleImageCollection);
        return ImageList != null ? ImageList.items : null;
    }

    /**
     * Returns null for a null item or for any exception raised while tagging or parsing.
     */
    static FeatureResultList parseImageQualityCheck(JSONObject item) {
        FeatureResultList qualityCheckList;
        try {
            if (item == null)
                return null;
            JSONObject qualityCheckListJson = item.optJSONObject("ImageQualityCheckList");
            if (qualityCheckListJson != null) {
                if (!qualityCheckListJson.has("page_idx"))
                    qualityCheckListJson.put("page_idx", item.optInt("page_idx"));
            }
            qualityCheckList = FeatureResultList.fromJson(qualityCheckListJson);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
        return qualityCheckList;
    }

    /**
     * Same contract as parseImageQualityCheck, for the OneCandidate object.
     */
    static OneCandidate parseOneCandidate(JSONObject item) {
        OneCandidate oneCandidate;
        try {
            if (item == null)
                return null;
            JSONObject oneCan = item.optJSONObject("OneCandidate");
            if (oneCan != null && !oneCan.has("page_idx")) {
                oneCan.put("page_idx", item.optInt("page_idx"));
            }
            oneCandidate = OneCandidate.fromJson(oneCan);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
        return oneCandidate;
    }

    /**
     * Takes TDocBinaryInfo.RFID_BINARY_DATA.RFID_Session_Data and inserts the sibling
     * RFID_Session_Data_Status object into it under the same name before parsing. getJSONObject
     * throws for any missing level, so the result is null unless the whole path and the status
     * object exist.
     */
    static RfidSessionData parseRfid(JSONObject item) {
        try {
            JSONObject radioAccess = item
                    .getJSONObject("TDocBinaryInfo")
                    .getJSONObject("RFID_BINARY_DATA")
                    .getJSONObject("RFID_Session_Data");
            radioAccess.put("RFID_Session_Data_Status", item
                    .getJSONObject("TDocBinaryInfo")
                    .getJSONObject("RFID_BINARY_DATA")
                    .getJSONObject("RFID_Session_Data_Status"));
            return RfidSessionData.fromJson(radioAccess);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * Maps the container type 61, 62 or 85 to the MrzPosition, BarcodePosition or DocumentPosition
     * key. Unlike the other helpers, it always overwrites page_idx from the container. Any
     * failure, including a key whose value is not an object, yields null.
     */
    static PageInfo parsePosition(JSONObject item, int resultStatus) {
        String key = "";
        switch (resultStatus) {
            case 61:
                key = "MrzPosition";
                break;
            case 62:
                key = "BarcodePosition";
                break;
            case 85:
                key = "DocumentPosition";
        }
        if (item != null && item.has(key))
            try {
                JSONObject positionJson = item.optJSONObject(key);
                positionJson.put("page_idx", item.optInt("page_idx"));
                return PageInfo.fromJson(positionJson);
            } catch (Exception e) {
                Logger.logError(e);
                return null;
            }
        return null;
    }

    /**
     * ProcessingFinished 1 or 2 maps to 1. Otherwise lightType is scanned: 67108870 returns 7 at
     * once, and seeing both 6 and 128 while lightCheckEnabled is true gives 6. In every other case
     * the raw ProcessingFinished value, 0 if absent, is returned. Trace: ProcessingFinished 0 with
     * lightType [6, 128] and the check enabled gives 6.
     */
    static int resolveStatus(JSONObject json) {
        int processStatus = 0;
        if (json == null)
            return processStatus;
        processStatus = json.optInt("ProcessingFinished");
        if (processStatus == 1 || processStatus == 2)
            return 1;
        boolean isLight6 = false, isLight128 = false;
        JSONArray lightsJson = json.optJSONArray("lightType");
        if (lightsJson != null)
            for (int i = 0; i < lightsJson.length(); i++) {
                int lightType = lightsJson.optInt(i);
                // The reader instance is consulted only when 128 occurs; each 128 entry rereads
                // the same parameter.
                if (lightType == 128)
                    isLight128 = DocumentReader.getInstance().getProcessParams().lightCheckEnabled;
                else if (lightType == 6)
                    isLight6 = true;
                else if (lightType == 67108870)
                    return 7;
            }
        if (isLight128 && isLight6)
            processStatus = 6;
        return processStatus;
    }
}
