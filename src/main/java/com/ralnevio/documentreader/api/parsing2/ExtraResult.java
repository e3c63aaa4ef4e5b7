package com.ralnevio.documentreader.api.parsing2;

/**
 * A progress event of the core during a chip read (transceiver command 101): its code and value.
 */
public class ExtraResult {
    public int code;
    public int value;

    public ExtraResult() {
    }
}
