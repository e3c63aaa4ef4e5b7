/*
 * Receives frames as byte arrays, plus a mirrored on/off setting.
 */
package com.ralnevio.common;

public interface FrameSink {

    void onFrame(byte[] frame);

    void setMirrored(boolean mirrored);
}
