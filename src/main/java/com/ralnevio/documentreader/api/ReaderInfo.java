/*
 * Parses reader details from a JSON object: an optional comma-separated country filter and an rfid
 * flag.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ReaderInfo {

    private ArrayList<String> countryFilter;
    private boolean rfidInfo;

    public boolean isRfidInfo() {
        return rfidInfo;
    }

    void parse(JSONObject info) {
        try {

            if (info.has("expiryDate")) {
                new Date(info.getLong("expiryDate") * 1000);
            }

            // optString yields an empty string when the key is missing, so the list is built only
            // for a non-empty value; "DE, FR" becomes ["DE", "FR"] after trimming.
            final String countries = info.optString("countryFilter");

            if (countries != null && !countries.isEmpty()) {
                countryFilter = new ArrayList<>();
                for (final String country : countries.split(",")) {
                    countryFilter.add(country.trim());
                }
            }

            // True only when "info" is an object with rfid true. A non-object "info" makes
            // optJSONObject return null; the exception is then logged and rfidInfo stays
            // unchanged.
            rfidInfo = info.has("info") && info.optJSONObject("info").optBoolean("rfid");

        } catch (Exception e) {
            Logger.log(e);
        }
    }

}
