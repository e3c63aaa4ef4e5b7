package com.ralnevio.documentreader.api.callbacks;

/**
 * Declares no methods; RfidCommandHandler.transmit accepts it as a callback type.
 */
public interface RfidCallback {

}
