/*
 * Declares four fixed integer identifiers for flip-in and flip-out animations, each with a
 * landscape variant.
 */
package com.ralnevio.documentreader.api;

public final class FlipAnimRes {
    public static final int reg_flip_in = 2130837515;
    public static final int reg_flip_in_land = 2130837516;
    public static final int reg_flip_out = 2130837517;
    public static final int reg_flip_out_land = 2130837518;
}
