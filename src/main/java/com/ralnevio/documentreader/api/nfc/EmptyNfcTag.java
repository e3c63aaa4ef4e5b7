package com.ralnevio.documentreader.api.nfc;

/**
 * Stands for a tag the read task does not talk to itself (the transceiver keeps the real one):
 * it connects to nothing and answers no APDU.
 */
public class EmptyNfcTag implements IUniversalNfcTag {
    private int timeout;

    @Override
    public void connect() {
    }

    @Override
    public int getTranscieveTimeout() {
        return timeout;
    }

    @Override
    public void setTranscieveTimeout(int timeoutMilliseconds) {
        timeout = timeoutMilliseconds;
    }

    @Override
    public byte[] sendApduCommand(byte[] command) {
        return null;
    }
}
