/*
 * Holds a storage path and an application path and serializes them as a JSON object under the keys
 * applicationPath and storagePath.
 */
package com.ralnevio.documentreader.api.scanconfig;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

public class StoragePaths {

    private String storagePath;
    private String applicationPath;

    public StoragePaths(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("applicationPath", this.applicationPath);
            object.put("storagePath", this.storagePath);

            return object.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Reached only when a put throws; after logging, null is returned rather than an empty
        // string.
        return null;
    }
}
