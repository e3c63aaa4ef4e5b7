/*
 * Mutable holder for one transfer: timeout, session id, data buffer, result code and frame
 * protocol, with plain getters and setters and no checks on the values.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.scanconfig.FrameInfo;

import java.nio.ByteBuffer;

class TransferState {

    /**
     * The numeric fields start at 0, and the buffer and protocol start as null until set.
     */
    private int timeout;
    private int sessionId;
    private ByteBuffer buffer;
    private int resultCode;
    private FrameInfo protocol;

    public void setProtocol(FrameInfo protocol) {
        this.protocol = protocol;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Returns the ByteBuffer that was set, not a copy, so reading through it moves the position
     * that every holder sees.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    public FrameInfo getProtocol() {
        return protocol;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
