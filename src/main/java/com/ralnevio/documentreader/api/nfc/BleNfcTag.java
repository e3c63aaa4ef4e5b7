/*
 * Implements the universal NFC tag interface over a BLE link. sendApduCommand hands the APDU to
 * the wrapper with a one-shot listener, then blocks the calling thread on a latch until the
 * listener stores the reply, cancel() releases it, or 15 seconds pass. The cancelled flag and the
 * latch are volatile, so a cancel() from another thread is seen by the waiting thread. connect()
 * clears the flag so the tag works again after a cancel.
 */
package com.ralnevio.documentreader.api.nfc;

import android.util.Log;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.ble.BLEWrapper;

import java.lang.reflect.Array;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BleNfcTag implements IUniversalNfcTag {

    /**
     * Hex digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] hexChars = "0123456789ABCDEF".toCharArray();
    private static final String logTag = "a";
    private volatile boolean cancelled = false;
    /**
     * Replaced at the start of each command; cancel() counts down whichever latch is current,
     * which wakes a waiting sendApduCommand at once.
     */
    private volatile CountDownLatch responseLatch = new CountDownLatch(1);
    private BLEWrapper bleWrapper;

    public BleNfcTag(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    static String getLogTag() {
        return logTag;
    }

    @Override
    public void connect() {
        cancelled = false;
    }

    @Override
    public void setTranscieveTimeout(int timeoutMilliseconds) {

    }

    @Override
    public int getTranscieveTimeout() {
        return 0;
    }

    @Override
    public byte[] sendApduCommand(byte[] command) {
        Log.d(logTag, "Command to BLE: " + toHex(command));
        if (cancelled) return null;

        // Allocates byte[1][], so responses[0] is null until a reply replaces it.
        // Null is returned when there is no wrapper or the wait times out.
        final byte[] responses[] = (byte[][]) Array.newInstance(byte[].class, 1);
        long start = System.currentTimeMillis();
        if (bleWrapper == null) return null;

        // A latch cannot be reset once it reaches zero, so each command needs a fresh one; reusing
        // the old latch would make await return immediately.
        responseLatch = new CountDownLatch(1);
        // Checked again after the swap, because a cancel that arrived just before it counted down
        // the old latch and would not wake this wait.
        if (cancelled) return null;
        bleWrapper.transmitApdu(command, new BLEWrapper.ApduListener() {
            @Override
            public void onApduResponse(byte[] data) {
                Log.d(logTag, "Response from BLE: " + toHex(data));
                responses[0] = data;
                // The listener detaches itself before releasing the waiter, so a later reply does
                // not reach this command's array.
                bleWrapper.removeApduListener();
                responseLatch.countDown();
            }
        });
        try {
            responseLatch.await(15, TimeUnit.SECONDS); // blocks the thread for up to 15 seconds
        } catch (InterruptedException e) {
            Logger.logException(e);
        }

        long stop = System.currentTimeMillis();
        Log.d(logTag, "APDU to CORE (" + (stop - start) + " ms): "
                + (responses[0] == null ? "none" : toHex(responses[0])));
        // A cancel during the wait discards any reply. An interrupt or a timeout falls through to
        // here and returns whatever arrived, which may be null.
        return cancelled ? null : responses[0];
    }

    /**
     * Writes two uppercase digits per byte, high nibble first, and returns "" for an empty array.
     * Example: byte -92 becomes v=164 after & 0xFF, 164>>>4=10 gives 'A' and 164&0x0F=4 gives '4',
     * so the result is "A4".
     */
    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = BleNfcTag.hexChars[v >>> 4];
            hexChars[j * 2 + 1] = BleNfcTag.hexChars[v & 0x0F];
        }
        return new String(hexChars);
    }

    public void cancel() {
        cancelled = true;
        responseLatch.countDown();
    }

}
