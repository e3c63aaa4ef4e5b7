/*
 * Reports whether the device supports BLE and whether Bluetooth and location are switched on. It
 * also opens the system screens that let the user turn them on. The checks are separate queries of
 * system services. The two enable calls return at once, and their results come back later through
 * the activity's onActivityResult.
 */
package com.ralnevio.documentreader.api.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Bluetooth and location state for the external BLE reader, and the system screens that turn
 * them on.
 */
public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isBleSupported(Context context) {
        // Checks only the hardware feature, not whether Bluetooth is currently switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager or adapter counts as disabled instead of causing a failure.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled, and a
        // missing LocationManager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks the user to turn Bluetooth on (request code 196).
     */
    public static void enableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 196);
    }

    /**
     * Opens the location settings (request code 197).
     */
    public static void enableLocation(Activity activity) {
        // 197 equals PermissionUtils.LOCATION_REQUEST_CODE, but settings results and permission
        // results arrive through different activity callbacks.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 197);
    }
}
