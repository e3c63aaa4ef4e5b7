package com.ralnevio.documentreader.api.scanconfig;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;

import org.json.JSONObject;

/**
 * Settings of the chip read: the access key the chip is opened with (the MRZ, or a CAN for PACE)
 * and the password type (1 MRZ, 2 CAN). They go to the core with each read as RFIDTEST_OPTIONS.
 */
public class ExtraParams {
    public String mrz;
    public String accessKey;
    public int passwordType;

    public void setMrz(String mrz) {
        this.mrz = mrz;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    /**
     * Without an MRZ set here, the MRZ of the last scan (text field 51) is used.
     */
    public String toRfidTestOptions(DocumentReaderResults results) {
        JSONObject json = new JSONObject();
        try {
            String mrzValue = mrz;
            if (mrzValue == null && results != null)
                mrzValue = results.getTextFieldValue(51);
            if (mrzValue != null)
                json.put("MRZ", mrzValue);
            if (accessKey != null)
                json.put("CAN", accessKey);
            if (passwordType != 0)
                json.put("PasswordType", passwordType);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return json.toString();
    }
}
