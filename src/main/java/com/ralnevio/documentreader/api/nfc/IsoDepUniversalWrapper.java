/*
 * Adapts Android's IsoDep to the universal tag interface by forwarding connect, transceive and
 * timeout calls to the wrapped tag. I/O failures are logged, not thrown: connect leaves the tag
 * unconnected and sendApduCommand returns null.
 */
package com.ralnevio.documentreader.api.nfc;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;

import androidx.annotation.Keep;

import com.ralnevio.core.log.Logger;

import java.io.IOException;

/**
 * Keeps the class from being removed or renamed when code shrinking runs.
 */
@Keep
public class IsoDepUniversalWrapper implements IUniversalNfcTag {
    private IsoDep tag;

    public IsoDepUniversalWrapper(IsoDep isoDep) {
        tag = isoDep;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void connect() {
        // Connects only when not already connected, so repeated connect() calls are harmless.
        if (!tag.isConnected()) {
            try {
                tag.connect();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getTranscieveTimeout() {
        return tag.getTimeout();
    }

    @SuppressLint("MissingPermission")
    @Override
    public byte[] sendApduCommand(byte[] command) {
        try {
            return tag.transceive(command);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setTranscieveTimeout(int timeoutMilliseconds) {
        // The timeout is in milliseconds and applies to later transceive calls.
        tag.setTimeout(timeoutMilliseconds);
    }
}
