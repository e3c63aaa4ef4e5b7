package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A request from the native core to the app, and the app's answer, as NativeWrapper passes it to
 * the sender.
 */
@Keep
public class RequestResponse {
    public int command;
    public byte[] json;
    public byte[] buffer;

    public RequestResponse() {
    }
}
