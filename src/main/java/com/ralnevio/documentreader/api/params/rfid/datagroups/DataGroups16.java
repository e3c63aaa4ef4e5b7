/*
 * Adds flags for data groups 15 and 16 to the 1 to 14 base set. Both parsing and output handle the
 * base keys first and then DG15 and DG16. The factories fall back to the default set on null,
 * empty or unparsable input.
 */
package com.ralnevio.documentreader.api.params.rfid.datagroups;

import androidx.annotation.Nullable;

import com.ralnevio.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DataGroups16 extends DataGroupFlags {
    private boolean dg15;
    private boolean dg16;

    public static DataGroups16 fromJsonObject (JSONObject object) {
        if (object == null) return createDefault();
        DataGroups16 dataGroups16 = new DataGroups16();
        dataGroups16.parseJson(object);
        return dataGroups16;
    }

    /**
     * Enables 1, 2, 5, 7, 11 to 14 and 15; group 16 and the rest stay false.
     */
    public static DataGroups16 createDefault() {
        DataGroups16 dataGroups16 = new DataGroups16();
        dataGroups16.setDg1(true);
        dataGroups16.setDg2(true);
        dataGroups16.setDg5(true);
        dataGroups16.setDg7(true);
        dataGroups16.setDg11(true);
        dataGroups16.setDg12(true);
        dataGroups16.setDg13(true);
        dataGroups16.setDg14(true);
        dataGroups16.setDg15(true);
        return dataGroups16;
    }

    @Override
    protected void parseJson(@Nullable JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // Runs after the base parse, and a missing key clears the flag, as in the base class.
        dg15 = json.optBoolean("DG15");
        dg16 = json.optBoolean("DG16");
    }

    /**
     * Used to store data groups in json format.
     */
    @Override
    public String toJsonString() {
        JSONObject json = buildJson();
        return json != null ? json.toString() : null;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = super.buildJson();
        // If the base build failed, a fresh object is used, so the output still holds DG15 and
        // DG16 but lacks DG1 to DG14.
        if (json == null) json = new JSONObject();
        try {
            json.put("DG15", isDg15());
            json.put("DG16", isDg16());
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }



    public boolean isDg15() {
        return dg15;
    }

    public void setDg15(boolean dg15) {
        this.dg15 = dg15;
    }

    /**
     * This class has no setter for dg16, so it changes only through parseJson.
     */
    public boolean isDg16() {
        return dg16;
    }

    public static DataGroups16 fromJsonString(String jsonString) {
        // Null, empty or malformed strings all return createDefault() instead of throwing.
        if (jsonString == null || jsonString.isEmpty()) return createDefault();
        try {
            return fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            Logger.logException(e);
            return createDefault();
        }
    }
}
