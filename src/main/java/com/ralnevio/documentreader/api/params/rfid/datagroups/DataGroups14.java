/*
 * Flag set for data groups 1 to 14 with factory methods. A null object, a null or empty string, or
 * a string that fails to parse gives the default set. Otherwise each flag is taken exactly from
 * its JSON key, and missing keys read as false.
 */
package com.ralnevio.documentreader.api.params.rfid.datagroups;

import androidx.annotation.Nullable;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

public class DataGroups14 extends DataGroupFlags {

    public static DataGroups14 fromJsonObject (JSONObject object) {
        if (object == null) return createDefault();
        DataGroups14 dataGroups14 = new DataGroups14();
        dataGroups14.parseJson(object);
        return dataGroups14;
    }

    /**
     * Enables groups 1 to 6 and 11 to 14; groups 7 to 10 keep the false value of a new object.
     */
    public static DataGroups14 createDefault() {
        DataGroups14 dataGroups14 = new DataGroups14();
        dataGroups14.setDg1(true);
        dataGroups14.setDg2(true);
        dataGroups14.setDg3(true);
        dataGroups14.setDg4(true);
        dataGroups14.setDg5(true);
        dataGroups14.setDg6(true);
        dataGroups14.setDg11(true);
        dataGroups14.setDg12(true);
        dataGroups14.setDg13(true);
        dataGroups14.setDg14(true);
        return dataGroups14;
    }

    @Override
    protected void parseJson(@Nullable JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
    }

    public static DataGroups14 fromJsonString(String jsonString) {
        // An empty string yields the default set rather than all flags false, and malformed JSON
        // also falls back to the default.
        if (jsonString == null || jsonString.isEmpty()) return createDefault();
        try {
            return fromJsonObject(new JSONObject(jsonString));
        } catch (Exception e) {
            Logger.logException(e);
            return createDefault();
        }
    }
}
