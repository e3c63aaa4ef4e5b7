package com.telletra.navigator.biometrics.model

import android.graphics.Bitmap

/**
 * A process-wide holder for two nullable bitmaps shared between callers.
 */
object BitmapHolder {
    var firstBitmap: Bitmap? = null
    var secondBitmap: Bitmap? = null
}
