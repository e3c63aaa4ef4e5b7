/*
 * Gives each BleCallback method an empty body, so a subclass overrides only the events it handles
 * and inherits no-ops for the rest. Because this class is concrete and implements the interface,
 * it must cover every abstract method of BleCallback. Adding a method to that interface therefore
 * needs a matching empty override here.
 */
package com.ralnevio.documentreader.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.ralnevio.documentreader.api.ble.gatt.BleCallback;

/**
 * A BleCallback that ignores every event; screens override the ones they handle.
 */
public class BleCallbackAdapter implements BleCallback {
    /**
     * By default connection changes are ignored, so a screen that tracks connection state must
     * override each of the four connection callbacks it needs.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onStartFlashing() {
    }

    @Override
    public void onStartFlashingWithDelay() {
    }

    @Override
    public void onStopFlashing() {
    }

    @Override
    public void onStopFlashingWithDelay() {
    }

    @Override
    public void onStopBeforeFinishFlashing() {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
    }

    @Override
    public void onDeviceSearching() {
    }

    @Override
    public void onDeviceStopSearching() {
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onMtuChanged(int mtu) {
    }

    /**
     * BLEWrapper.connect calls this with a null device and code 701, so a subclass that leaves
     * this default in place drops that failure without any notice.
     */
    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onReceivedATRResponse(byte[] atrResponse) {
    }

    @Override
    public void onReceivedAPDUResponse(byte[] apduResponse) {
    }

    @Override
    public void onParametersResponse(byte[] parametersResponse) {
    }

    /**
     * BLEWrapper keeps its own batteryValue; ignoring the value here changes nothing there.
     */
    @Override
    public void onBatteryValueReceived(int batteryValue) {
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    @Override
    public void onCardStatusChanged(byte[] cardStatus, boolean isCardPresent) {
    }
}
