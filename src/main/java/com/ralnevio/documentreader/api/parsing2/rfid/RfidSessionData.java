package com.ralnevio.documentreader.api.parsing2.rfid;

import org.json.JSONObject;

/**
 * The chip session the core reports: the overall status and the raw session JSON.
 */
public class RfidSessionData {
    public int status;
    public JSONObject session;

    public RfidSessionData() {
    }

    public static RfidSessionData fromJson(JSONObject json) {
        if (json == null)
            return null;
        RfidSessionData data = new RfidSessionData();
        JSONObject status = json.optJSONObject("RFID_Session_Data_Status");
        if (status != null)
            data.status = status.optInt("OverallStatus");
        data.session = json;
        return data;
    }
}
