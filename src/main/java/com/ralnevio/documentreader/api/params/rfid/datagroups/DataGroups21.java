/*
 * Adds flags for data groups 15 to 21 to the 1 to 14 base set. The pattern matches the other flag
 * classes: parseJson and buildJson handle the base keys first and then DG15 to DG21.
 * fromJsonObject and fromJsonString fall back to the default set on null, empty or unparsable
 * input, and otherwise take every flag from its key.
 */
package com.ralnevio.documentreader.api.params.rfid.datagroups;

import androidx.annotation.Nullable;

import com.ralnevio.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DataGroups21 extends DataGroupFlags {
    private boolean dg15;
    private boolean dg16;
    private boolean dg17;
    private boolean dg18;
    private boolean dg19;
    private boolean dg20;
    private boolean dg21;

    /**
     * A null object gives the default set, but a non-null object without DG keys gives all flags
     * false.
     */
    public static DataGroups21 fromJsonObject (JSONObject object) {
        if (object == null) return createDefault();
        DataGroups21 dataGroups21 = new DataGroups21();
        dataGroups21.parseJson(object);
        return dataGroups21;
    }

    /**
     * Enables 1 to 12 and 17 to 21, which is seventeen groups; 13 to 16 are set false explicitly.
     * These calls match a new object's defaults, but they make the chosen set visible.
     */
    public static DataGroups21 createDefault() {
        DataGroups21 dataGroups21 = new DataGroups21();
        dataGroups21.setDg1(true);
        dataGroups21.setDg2(true);
        dataGroups21.setDg3(true);
        dataGroups21.setDg4(true);
        dataGroups21.setDg5(true);
        dataGroups21.setDg6(true);
        dataGroups21.setDg7(true);
        dataGroups21.setDg8(true);
        dataGroups21.setDg9(true);
        dataGroups21.setDg10(true);
        dataGroups21.setDg11(true);
        dataGroups21.setDg12(true);
        dataGroups21.setDg13(false);
        dataGroups21.setDg14(false);
        dataGroups21.setDg15(false);
        dataGroups21.setDg16(false);
        dataGroups21.setDg17(true);
        dataGroups21.setDg18(true);
        dataGroups21.setDg19(true);
        dataGroups21.setDg20(true);
        dataGroups21.setDg21(true);
        return dataGroups21;
    }

    @Override
    protected void parseJson(@Nullable JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // Runs after the base parse, so DG1 to DG14 are already set. Each key absent from the JSON
        // reads as false.
        dg15 = json.optBoolean("DG15");
        dg16 = json.optBoolean("DG16");
        dg17 = json.optBoolean("DG17");
        dg18 = json.optBoolean("DG18");
        dg19 = json.optBoolean("DG19");
        dg20 = json.optBoolean("DG20");
        dg21 = json.optBoolean("DG21");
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
        // Starts from the base object, which already holds DG1 to DG14 when the base build
        // succeeds.
        JSONObject json = super.buildJson();
        // If the base build failed, a fresh object is used, so the output keeps DG15 to DG21 and
        // drops the base keys.
        if (json == null) json = new JSONObject();
        try {
            json.put("DG15", isDg15());
            json.put("DG16", isDg16());
            json.put("DG17", isDg17());
            json.put("DG18", isDg18());
            json.put("DG19", isDg19());
            json.put("DG20", isDg20());
            json.put("DG21", isDg21());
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

    public boolean isDg16() {
        return dg16;
    }

    public void setDg16(boolean dg16) {
        this.dg16 = dg16;
    }

    public boolean isDg17() {
        return dg17;
    }

    public void setDg17(boolean dg17) {
        this.dg17 = dg17;
    }

    public boolean isDg18() {
        return dg18;
    }

    public void setDg18(boolean dg18) {
        this.dg18 = dg18;
    }

    public boolean isDg19() {
        return dg19;
    }

    public void setDg19(boolean dg19) {
        this.dg19 = dg19;
    }

    public boolean isDg20() {
        return dg20;
    }

    public void setDg20(boolean dg20) {
        this.dg20 = dg20;
    }

    public boolean isDg21() {
        return dg21;
    }

    public void setDg21(boolean dg21) {
        this.dg21 = dg21;
    }

    /**
     * Example: "{\"DG17\":true}" gives only dg17 true, "" gives the seventeen-group default, and
     * "not json" is logged and also gives the default.
     */
    public static DataGroups21 fromJsonString(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return createDefault();
        try {
            return fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            Logger.logException(e);
            return createDefault();
        }
    }
}
