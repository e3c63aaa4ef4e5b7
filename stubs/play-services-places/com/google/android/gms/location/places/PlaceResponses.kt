// Stand-ins for the legacy Places result types (play-services-places): autocomplete predictions and
// place photos, with the members the callers read.
package com.google.android.gms.location.places

import android.graphics.Bitmap
import android.text.style.CharacterStyle

class AutocompletePrediction(val placeId: String?, private val primaryText: CharSequence) {
    /**
     * Ignores the style; the Places library applies it to the parts of the text that matched the
     * query.
     */
    fun getPrimaryText(style: CharacterStyle?): CharSequence = primaryText
}

class AutocompletePredictionBufferResponse(private val predictions: List<AutocompletePrediction>) : Iterable<AutocompletePrediction> {
    val count: Int
        get() = predictions.size

    fun get(index: Int): AutocompletePrediction = predictions[index]

    override fun iterator(): Iterator<AutocompletePrediction> = predictions.iterator()

    fun release() {}
}

class PlacePhotoMetadata {
    fun freeze(): PlacePhotoMetadata = this
}

class PlacePhotoMetadataBuffer(private val photos: List<PlacePhotoMetadata>) {
    val count: Int
        get() = photos.size

    fun get(index: Int): PlacePhotoMetadata = photos[index]

    fun release() {}
}

class PlacePhotoMetadataResponse(val photoMetadata: PlacePhotoMetadataBuffer?)

class PlacePhotoResponse(val bitmap: Bitmap?)
