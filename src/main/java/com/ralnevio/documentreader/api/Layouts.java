/*
 * Holds three R.layout IDs as static constants under the same names; the private constructor keeps
 * the class from being instantiated.
 */
package com.ralnevio.documentreader.api;

/**
 * The reader's layouts by name.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int crop_image_activity = R.layout.crop_image_activity;
    public static final int crop_image_fragment = R.layout.crop_image_fragment;
    public static final int help_bt_device_fragment = R.layout.help_bt_device_fragment;
}
