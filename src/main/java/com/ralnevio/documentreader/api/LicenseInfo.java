/*
 * Holds the result of the license check parsed from the core's JSON reply, starting as inactive
 * with the message "Not checked" until parse succeeds.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

class LicenseInfo {

    private boolean showLogo = false;
    private boolean status = false;
    private String message = "Not checked";
    private int errorCode;
    private boolean initialized;

    public LicenseInfo() {
    }

    /**
     * Expects the whole reply: the fields come from its "license" object and the rfid flag from
     * its "initialized" object. Missing keys inside "license" fall back to the defaults. If
     * "initialized" is absent, the exception is logged after the license fields are already set,
     * and initialized keeps its earlier value.
     */
    void parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        try {
            final JSONObject license = jsonObject.getJSONObject("license");

            message = license.optString("message", "Not checked");
            showLogo = license.optBoolean("showLogo", false);
            status = license.optBoolean("status", false);
            errorCode = license.optInt("errorCode", 0);
            initialized = jsonObject.getJSONObject("initialized").optBoolean("rfid", false);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    int getErrorCode() {
        return errorCode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean shouldShowLogo() {
        return showLogo;
    }

    public boolean isActive() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
