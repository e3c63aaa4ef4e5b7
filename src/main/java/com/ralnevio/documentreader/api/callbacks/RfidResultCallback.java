package com.ralnevio.documentreader.api.callbacks;

/**
 * Declares no methods; the transmit overload taking RfidAuthInfo accepts it as its callback.
 */
public interface RfidResultCallback {

}
