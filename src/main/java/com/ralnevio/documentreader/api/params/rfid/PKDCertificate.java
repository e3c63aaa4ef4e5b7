package com.ralnevio.documentreader.api.params.rfid;

/**
 * A certificate that an RfidCommandHandler returns for a PA or TA resource request.
 */
public class PKDCertificate {
    public byte[] binaryData;
    public byte[] privateKey;

    public PKDCertificate() {
    }

    public PKDCertificate(byte[] binaryData, byte[] privateKey) {
        this.binaryData = binaryData;
        this.privateKey = privateKey;
    }
}
