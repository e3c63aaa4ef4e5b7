/*
 * Converts a JSON object to an RfidInfo. Null input gives null. Otherwise the method reads the
 * "#text" of "Data", the "FriendlyName" value, and each entry of Attributes.RFID_Attribute_Name
 * into RfidAttribute objects built from their "Type" and "Value" strings.
 */
package com.ralnevio.documentreader.api.params.rfid.parsed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RfidInfo {

    public static RfidInfo fromJson(JSONObject object){

        if (object != null){

            RfidInfo rfidInfo = new RfidInfo();

            // The input must contain "Data" and "Attributes" objects, because the chained calls
            // below throw NullPointerException when either is missing.
            JSONObject encodedString = object.optJSONObject("Data");
            byte[] encodedDataGroup = encodedString.optString("#text").getBytes();

            String ICAOTag = object.optString("FriendlyName");

            RfidAttribute[] attributes = null;

                List<RfidAttribute> attributesList = new ArrayList<>();
                JSONArray attributesJson = object.optJSONObject("Attributes").optJSONArray("RFID_Attribute_Name");
                // A missing RFID_Attribute_Name array leaves attributes null rather than empty.
                if (attributesJson != null){
                    for (int i = 0; i < attributesJson.length(); i++){
                        // Each array element must be an object, since a non-object element makes
                        // optJSONObject return null.
                        String type = attributesJson.optJSONObject(i).optString("Type");
                        String value = attributesJson.optJSONObject(i).optString("Value");
                        RfidAttribute attribute = new RfidAttribute(type, value);
                        attributesList.add(attribute);
                    }
                    // Passing a zero-length array makes toArray allocate one sized to the list.
                    attributes = attributesList.toArray(new RfidAttribute[0]);
                }

            return rfidInfo;
        }
        return null;
    }
}
