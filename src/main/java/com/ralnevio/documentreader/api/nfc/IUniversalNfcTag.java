package com.ralnevio.documentreader.api.nfc;

/**
 * A chip the reader talks to with APDUs: an IsoDep tag of the phone or one behind a BLE reader.
 */
public interface IUniversalNfcTag {
    void connect();

    int getTranscieveTimeout();

    void setTranscieveTimeout(int timeoutMilliseconds);

    byte[] sendApduCommand(byte[] command);
}
