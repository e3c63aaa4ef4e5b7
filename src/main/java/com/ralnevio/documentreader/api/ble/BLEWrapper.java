package com.ralnevio.documentreader.api.ble;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.ble.gatt.BleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's side of an external BLE reader (torch and RFID): the connection state, the device's
 * model, revision and battery, and the commands the capture and chip screens send. The device
 * protocol itself belongs to the BTDevice module (com.ralnevio.btdevice), which this build does
 * not include (ReaderSettings.hasBleSupport() is false); so no device ever connects, the state
 * stays STATE_DISCONNECTED, commands are not sent and connect() reports an error to the
 * callbacks.
 */
public class BLEWrapper {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_SEARCHING = 3;

    /**
     * Receives the reader's answer to one APDU.
     */
    public interface ApduListener {
        void onApduResponse(byte[] data);
    }

    private final List<BleCallback> callbacks = new ArrayList<>();
    private ApduListener apduListener;
    private int connectionState = STATE_DISCONNECTED;
    private int batteryValue = -1;
    private String modelNumber;
    private String hardwareRevision;
    private boolean flashing;
    private boolean commandWriting;
    private boolean mtuValueMax;

    public void addCallback(BleCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(BleCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts looking for the named device. Without the BTDevice module nothing can be found.
     */
    public void connect(String deviceName) {
        Logger.log("BLE device " + deviceName + " cannot be connected: the BTDevice module is absent");
        connectionState = STATE_DISCONNECTED;
        for (BleCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(null, "BTDevice module is absent", 701);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public boolean isFlashing() {
        return flashing;
    }

    public boolean isCommandWriting() {
        return commandWriting;
    }

    public boolean isMtuValueMax() {
        return mtuValueMax;
    }

    public void transmitApdu(byte[] command, ApduListener listener) {
        apduListener = listener;
        send("APDU");
    }

    public void removeApduListener() {
        apduListener = null;
    }

    public void readBatteryLevel() {
        send("battery level");
    }

    public void requestMaxMtu() {
        send("MTU");
    }

    public void startPolling() {
        send("start polling");
    }

    public void stopPolling() {
        send("stop polling");
    }

    public void powerOn() {
        send("power on");
    }

    public void powerOff() {
        send("power off");
    }

    public void requestFlashing() {
        send("flash");
    }

    public void requestFlashingFullIR() {
        send("flash IR");
    }

    public void requestFlashingLeftIR() {
        send("flash left IR");
    }

    public void requestFlashingRightIR() {
        send("flash right IR");
    }

    public void requestTurnOffAll() {
        send("lights off");
    }

    private void send(String command) {
        if (!isConnected()) {
            Logger.log("BLE command '" + command + "' skipped: no device connected");
        }
    }
}
