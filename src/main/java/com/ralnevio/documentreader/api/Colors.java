package com.ralnevio.documentreader.api;

/**
 * The reader's colours by name.
 */
public final class Colors {
    private Colors() {
    }

    public static final int reg_purple = R.color.reg_purple;
}
