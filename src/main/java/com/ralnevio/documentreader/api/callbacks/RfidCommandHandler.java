/*
 * Sends RFID requests three ways: raw bytes with RfidInfo or an APDU string answer through
 * RfidCallback, while RfidAuthInfo answers through RfidResultCallback.
 */
package com.ralnevio.documentreader.api.callbacks;

import com.ralnevio.documentreader.api.params.rfid.parsed.RfidAuthInfo;
import com.ralnevio.documentreader.api.params.rfid.parsed.RfidInfo;

public interface RfidCommandHandler {

    void transmit(byte[] data, RfidInfo rfidInfo, RfidCallback callback);

    void transmit(RfidAuthInfo authInfo, RfidResultCallback callback);

    void transmit(String APDUCommand, RfidCallback callback);
}
