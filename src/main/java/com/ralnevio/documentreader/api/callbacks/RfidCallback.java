package com.ralnevio.documentreader.api.callbacks;

import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

/**
 * The callback RfidCommandHandler.transmit hands the requested PA or TA certificates to (null for
 * none).
 */
public interface RfidCallback {

    void onCertificatesReceived(PKDCertificate[] certificates);
}
