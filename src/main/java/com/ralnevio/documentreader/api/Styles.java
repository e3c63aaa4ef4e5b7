package com.ralnevio.documentreader.api;

/**
 * The reader's styles by name.
 */
public final class Styles {
    private Styles() {
    }

    public static final int FullScreenDialogStyle = R.style.FullScreenDialogStyle;
}
