package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A PKD certificate handed to the native core for RFID reading.
 */
@Keep
public class PKDCertificate {
    public byte[] binaryData;
    public byte[] privateKey;

    public PKDCertificate() {
    }
}
