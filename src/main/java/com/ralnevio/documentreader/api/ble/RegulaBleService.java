package com.ralnevio.documentreader.api.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that keeps the external BLE reader's BLEWrapper alive across the capture and chip
 * screens.
 */
public class RegulaBleService extends Service {
    private final IBinder binder = new LocalBinder();
    private final BLEWrapper bleWrapper = new BLEWrapper();

    public class LocalBinder extends Binder {
        public RegulaBleService getService() {
            return RegulaBleService.this;
        }
    }

    public BLEWrapper getBleWrapper() {
        return bleWrapper;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
