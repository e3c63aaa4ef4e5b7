/*
 * Helpers that resize bitmaps, decode camera frames into bitmaps, copy pixels out as raw or
 * grayscale bytes, and turn status strings into this package's integer response codes. The bitmap
 * helpers do not depend on each other; each takes a Bitmap or ImageProxy and returns a new object.
 * The string mapping reads the constants in ResponseCodes.kt, and any string it does not list
 * becomes INTERNAL_ERROR.
 */
package com.zenlabex.biometric.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Size
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import com.zenlabex.biometric.sdk.core.utils.emptyBitmap
import java.nio.ByteBuffer

/**
 * Scales so the longer side equals maxDimension and keeps the aspect ratio, enlarging smaller
 * images as well; for example, 4000x3000 gives ratio 1.333 and a size of 1000x750.
 */
internal fun Bitmap.resizeTo(maxDimension: Int = 1000): Bitmap {
    val originalWidth = this.width
    val originalHeight = this.height
    val ratio = originalWidth.toFloat() / originalHeight

    val resizedDimension = if (ratio > 1) {
        Size(maxDimension, (maxDimension / ratio).toInt())
    } else {
        // A square image (ratio 1) takes this branch and becomes 1000x1000; a 3000x4000 portrait
        // gives ratio 0.75 and a size of 750x1000.
        Size((maxDimension * ratio).toInt(), maxDimension)
    }

    return Bitmap.createScaledBitmap(this, resizedDimension.width, resizedDimension.height, true)
}

@ExperimentalGetImage
fun ImageProxy.toBitmap(): Bitmap {
    return image?.let {
        val buffer = it.planes[0].buffer
        val bytes = ByteArray(buffer.capacity()).also { b -> buffer.get(b) }
        // The bytes are already copied, so the proxy is released before decoding and its buffer is
        // not read after close.
        close()
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
    } ?: emptyBitmap()
}

/**
 * Returns the pixels in the bitmap's own config layout, byteCount bytes in all; for example, a
 * 100x100 ARGB_8888 bitmap gives 40000 bytes.
 */
internal fun Bitmap.toByteArray(): ByteArray {
    val byteCount = byteCount
    val byteBuffer = ByteBuffer.allocate(byteCount)
    val bytes = ByteArray(byteCount)

    copyPixelsToBuffer(byteBuffer)
    // copyPixelsToBuffer leaves the position at the end, so the buffer must be rewound before get
    // can read anything.
    byteBuffer.rewind()
    byteBuffer.get(bytes)
    return bytes
}

/**
 * Maps HTTP statuses, negative SDK codes and named errors to constants; for example, "401" gives
 * -502 and "-203" gives -203.
 */
internal fun String.toNECResponseCode(): Int {
    return when(this) {
        "INTERNAL_ERROR" -> INTERNAL_ERROR
        "INVALID_DOCUMENT" -> INVALID_DOCUMENT_PROVIDED
        "-200" -> NO_DOCUMENT_CAPTURED
        "-201" -> INVALID_DOCUMENT_PROVIDED
        "-202" -> QUALITY_TOO_LOW
        "-203" -> DOCUMENT_IS_BLURRY
        "-204" -> DOCUMENT_HAS_GLARE
        "-7" -> SDK_NOT_INITIALIZED
        "-508" -> HTTP_FAILED_TO_SEND_REQUEST
        "200", "201", "202", "203", "204", "0"-> SUCCESS
        "JSON_ERROR" -> JSON_CONFIG_FILE_ERROR
        "400" -> HTTP_ERROR_MALFORMED_REQUEST
        "401" -> HTTP_ERROR_NOT_AUTHORIZED
        "404" -> HTTP_ERROR_NOT_FOUND
        "405" -> HTTP_NOT_ALLOWED
        "409" -> HTTP_ERROR_CONFLICT
        "500" -> HTTP_ERROR_SERVER
        "MEMBER_NOT_FOUND" -> HTTP_MEMBER_NOT_FOUND
        else -> INTERNAL_ERROR
    }
}

/**
 * Produces one luminance byte per pixel in row-major order, not three RGB bytes, and ignores
 * alpha.
 */
internal fun Bitmap.toRgbByteArray(): ByteArray {
    val width = width
    val height = height

    // Create an array to store the RGB values
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)

    // Allocate space for the grayscale pixels
    val grayscalePixels = ByteArray(width * height)

    // Convert each pixel to grayscale
    for (y in 0 until height) {
        for (x in 0 until width) {
            // Calculate the index in the RGB array for the current pixel
            val index = y * width + x

            // Get the RGB values of the pixel
            val pixel = pixels[index]
            val red = Color.red(pixel)
            val green = Color.green(pixel)
            val blue = Color.blue(pixel)

            // Calculate the grayscale value of the pixel using the luminance formula, rounded in integer arithmetic
            val gray = (blue * 114 + green * 587 + red * 299 + 500) / 1000

            // Set the grayscale value in the grayscalePixels array
            grayscalePixels[index] = gray.toByte()
        }
    }
    return grayscalePixels
}
