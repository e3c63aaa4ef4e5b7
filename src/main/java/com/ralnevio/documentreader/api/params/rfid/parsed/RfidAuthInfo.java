/*
 * Maps a JSON object to a new RfidAuthInfo, which has no fields. Null input gives null, and
 * missing keys read as empty strings rather than failing.
 */
package com.ralnevio.documentreader.api.params.rfid.parsed;

import org.json.JSONObject;

public class RfidAuthInfo {
        public static RfidAuthInfo fromJson(JSONObject obj){
            if (obj != null){

                RfidAuthInfo rfidAuthInfo = new RfidAuthInfo();
                // getBytes uses the platform default charset.
                byte[] value = obj.optString("#text").getBytes();
                obj.optString("@auxPCD");
                obj.optString("@challengePICC");
                obj.optString("@hashPK");
                obj.optString("@idPICC");

                return rfidAuthInfo;
            }
            return null;
        }
    }
