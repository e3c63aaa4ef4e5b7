package com.ralnevio.documentreader.api.callbacks;

/**
 * The callback the transmit overload taking RfidAuthInfo hands the TA signature to (null for
 * none).
 */
public interface RfidResultCallback {

    void onSignatureReceived(byte[] signature);
}
