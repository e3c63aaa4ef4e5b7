package com.ralnevio.documentreader.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * An image of the results, decoded from the Base64 the core sends.
 */
public class DocReaderBitmap {
    private final Bitmap bitmap;

    public DocReaderBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Null for a null, empty or undecodable value.
     */
    public static DocReaderBitmap fromBase64(String value) {
        if (value == null || value.isEmpty())
            return null;
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new DocReaderBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
