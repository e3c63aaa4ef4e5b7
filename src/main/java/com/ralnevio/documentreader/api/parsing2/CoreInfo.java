/*
 * Reads the core's description of itself from the init reply into plain fields, and leaves each
 * field null when the reply lacks it.
 */
package com.ralnevio.documentreader.api.parsing2;

import org.json.JSONObject;

/**
 * What the core reports about itself in its init reply ("coreInfo"): version and database.
 */
public class CoreInfo {
    public String version;
    public String databaseId;
    public String databaseDescription;

    public CoreInfo() {
    }

    public static CoreInfo fromJson(JSONObject json) {
        if (json == null)
            return null;
        CoreInfo info = new CoreInfo();
        info.version = json.optString("version", null);
        // The database ID and description sit in a nested "database" object. Without that object
        // both stay null, while version may still be set.
        JSONObject database = json.optJSONObject("database");
        if (database != null) {
            info.databaseId = database.optString("databaseID", null);
            info.databaseDescription = database.optString("databaseDescription", null);
        }
        return info;
    }
}
