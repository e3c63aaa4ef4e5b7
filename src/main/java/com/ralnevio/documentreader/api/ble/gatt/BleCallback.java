/*
 * Declares the events a BLE reader link reports to its listener: connection state changes,
 * readiness and service discovery, device searching, flashing start and stop variants, GATT
 * characteristic notifications and writes, MTU changes, and errors. It also carries reader-level
 * data: ATR, APDU and parameter response bytes, battery value, link loss and card status.
 */
package com.ralnevio.documentreader.api.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BleCallback {

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceReady();

    void onStartFlashing();

    void onStartFlashingWithDelay();

    void onStopFlashing();

    void onStopFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onServicesDiscovered(BluetoothDevice device);

    void onDeviceSearching();

    void onDeviceStopSearching();

    /**
     * Notification and write events hand over the Android BluetoothGatt and characteristic
     * objects, so a handler can read the characteristic value itself.
     */
    void onCharacteristicNotified(BluetoothGatt gatt,
                                  BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGatt gatt,
                               BluetoothGattCharacteristic characteristic);

    void onMtuChanged(int mtu);

    void onError(BluetoothDevice device, String message, int errorCode);

    void onReceivedATRResponse(byte[] atrResponse);

    void onReceivedAPDUResponse(byte[] apduResponse);

    void onParametersResponse(byte[] parametersResponse);

    void onBatteryValueReceived(int batteryValue);

    void onLinkLossOccurred(BluetoothDevice device);

    /**
     * Card presence arrives as a ready boolean next to the raw status bytes.
     */
    void onCardStatusChanged(byte[] cardStatus, boolean isCardPresent);
}
