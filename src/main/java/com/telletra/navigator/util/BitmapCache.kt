/*
 * Holds decoded bitmaps in one shared LRU cache, reached through instance, whose capacity and
 * entry sizes are both counted in kilobytes.
 */
package com.telletra.navigator.util

import android.graphics.Bitmap
import android.util.LruCache

class BitmapCache private constructor() : LruCache<String, Bitmap>(maxCacheSize) {

    override fun sizeOf(key: String, value: Bitmap): Int {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return value.rowBytes * value.height / 1024
    }

    private object Holder {
        val LazyInstance = BitmapCache()
    }

    companion object {
        /**
         * One eighth of the heap limit in KB, so a 256 MB heap gives 32768.
         */
        val maxCacheSize: Int
            get() = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8

        private val lazyInstance = lazy { Holder.LazyInstance }

        val instance
            get() = lazyInstance.value
    }
}
