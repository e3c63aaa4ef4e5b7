/*
 * Holds three R.dimen IDs as static constants under the same names; the private constructor
 * prevents instances.
 */
package com.ralnevio.documentreader.api;

/**
 * The reader's dimensions by name.
 */
public final class Dimens {
    private Dimens() {
    }

    public static final int crop_padding = R.dimen.crop_padding;
    public static final int reg_crop_frame_thickness = R.dimen.reg_crop_frame_thickness;
    public static final int reg_img_button_size = R.dimen.reg_img_button_size;
}
