/*
 * Holds on/off flags for data groups 1 to 14 and converts them to and from JSON objects keyed
 * "DG1" to "DG14". Subclasses add higher groups by overriding parseJson and buildJson and calling
 * the base version first. toJsonString serializes whatever buildJson returns, so an override of
 * buildJson changes the string output with no other change.
 */
package com.ralnevio.documentreader.api.params.rfid.datagroups;

import androidx.annotation.Nullable;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

public abstract class DataGroupFlags {
    protected boolean dg1;
    protected boolean dg2;
    protected boolean dg3;
    protected boolean dg4;
    protected boolean dg5;
    protected boolean dg6;
    protected boolean dg7;
    protected boolean dg8;
    protected boolean dg9;
    protected boolean dg10;
    protected boolean dg11;
    protected boolean dg12;
    protected boolean dg13;
    protected boolean dg14;


    /**
     * Overwrites all fourteen flags from the object. optBoolean gives false for a missing or
     * non-boolean value, so any key absent from the JSON clears its flag instead of keeping its
     * old value. A null object leaves every flag unchanged.
     */
    protected void parseJson(@Nullable JSONObject json) {
        if (json == null) return;
        try {
            dg1 = json.optBoolean("DG1");
            dg2 = json.optBoolean("DG2");
            dg3 = json.optBoolean("DG3");
            dg4 = json.optBoolean("DG4");
            dg5 = json.optBoolean("DG5");
            dg6 = json.optBoolean("DG6");
            dg7 = json.optBoolean("DG7");
            dg8 = json.optBoolean("DG8");
            dg9 = json.optBoolean("DG9");
            dg10 = json.optBoolean("DG10");
            dg11 = json.optBoolean("DG11");
            dg12 = json.optBoolean("DG12");
            dg13 = json.optBoolean("DG13");
            dg14 = json.optBoolean("DG14");

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Used to store data groups in json format.
     */
    public String toJsonString() {
        JSONObject json = buildJson();
        // Null only when buildJson failed and returned null.
        return json != null ? json.toString() : null;
    }
    /**
     * Puts all fourteen keys, each with a boolean value. If a put throws, the exception is logged
     * and null is returned, so callers must handle null. Example: with only dg1 set the result is
     * {"DG1":true,"DG2":false,...,"DG14":false}.
     */
    protected JSONObject buildJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            // Values come through the getters rather than the fields, so a subclass that overrides
            // a getter changes what is written.
            jsonObject.put("DG1", isDg1());
            jsonObject.put("DG2", isDg2());
            jsonObject.put("DG3", isDg3());
            jsonObject.put("DG4", isDg4());
            jsonObject.put("DG5", isDg5());
            jsonObject.put("DG6", isDg6());
            jsonObject.put("DG7", isDg7());
            jsonObject.put("DG8", isDg8());
            jsonObject.put("DG9", isDg9());
            jsonObject.put("DG10", isDg10());
            jsonObject.put("DG11", isDg11());
            jsonObject.put("DG12", isDg12());
            jsonObject.put("DG13", isDg13());
            jsonObject.put("DG14", isDg14());

            return jsonObject;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public boolean isDg1() {
        return dg1;
    }

    public void setDg1(boolean dg1) {
        this.dg1 = dg1;
    }

    public boolean isDg2() {
        return dg2;
    }

    public void setDg2(boolean dg2) {
        this.dg2 = dg2;
    }

    public boolean isDg3() {
        return dg3;
    }

    public void setDg3(boolean dg3) {
        this.dg3 = dg3;
    }

    public boolean isDg4() {
        return dg4;
    }

    public void setDg4(boolean dg4) {
        this.dg4 = dg4;
    }

    public boolean isDg5() {
        return dg5;
    }

    public void setDg5(boolean dg5) {
        this.dg5 = dg5;
    }

    public boolean isDg6() {
        return dg6;
    }

    public void setDg6(boolean dg6) {
        this.dg6 = dg6;
    }

    public boolean isDg7() {
        return dg7;
    }

    public void setDg7(boolean dg7) {
        this.dg7 = dg7;
    }

    public boolean isDg8() {
        return dg8;
    }

    public void setDg8(boolean dg8) {
        this.dg8 = dg8;
    }

    public boolean isDg9() {
        return dg9;
    }

    public void setDg9(boolean dg9) {
        this.dg9 = dg9;
    }

    public boolean isDg10() {
        return dg10;
    }

    public void setDg10(boolean dg10) {
        this.dg10 = dg10;
    }

    public boolean isDg11() {
        return dg11;
    }

    public void setDg11(boolean dg11) {
        this.dg11 = dg11;
    }

    public boolean isDg12() {
        return dg12;
    }

    public void setDg12(boolean dg12) {
        this.dg12 = dg12;
    }

    public boolean isDg13() {
        return dg13;
    }

    public void setDg13(boolean dg13) {
        this.dg13 = dg13;
    }

    public boolean isDg14() {
        return dg14;
    }

    public void setDg14(boolean dg14) {
        this.dg14 = dg14;
    }
}
