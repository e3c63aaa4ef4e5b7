package com.ralnevio.documentreader.api.ble;

/**
 * Markers in the model number an external BLE reader reports: SUPPORTED_MODEL marks a reader the
 * capture screen can use, REVISION_CHECKED_MODEL one that needs hardware revision 10 or later.
 */
public final class BleModels {
    public static final String SUPPORTED_MODEL = "Torch";
    public static final String REVISION_CHECKED_MODEL = "Torch 1";

    private BleModels() {
    }
}
