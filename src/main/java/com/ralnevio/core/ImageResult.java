package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * One image handed to the native core; CoreWrapper fills the fields by name from CoreImageData.
 */
@Keep
public class ImageResult {
    public int type;
    public int light;
    public byte[] imgBytes;
    public int width;
    public int height;
    public int exposure;
    public int pageIndex;

    public ImageResult() {
    }
}
