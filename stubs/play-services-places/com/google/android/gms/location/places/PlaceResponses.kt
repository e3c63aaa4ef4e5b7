// Stand-ins for the legacy Places result types (play-services-places): autocomplete predictions and
// place photos, with the members the callers read.
package com.google.android.gms.location.places

import android.graphics.Bitmap
import android.text.style.CharacterStyle

class AutocompletePrediction(val placeId: String?, private val primaryText: CharSequence) {
    fun getPrimaryText(style: CharacterStyle?): CharSequence = primaryText
}

class AutocompletePredictionBufferResponse(private val predictions: List<AutocompletePrediction>) : Iterable<AutocompletePrediction> {
    val count: Int
        get() = predictions.size

    fun get(index: Int): AutocompletePrediction = predictions[index]

    override fun iterator(): Iterator<AutocompletePrediction> = predictions.iterator()
}

class PlacePhotoMetadata

class PlacePhotoMetadataBuffer(private val photos: List<PlacePhotoMetadata>) {
    fun get(index: Int): PlacePhotoMetadata? = photos.getOrNull(index)
}

class PlacePhotoMetadataResponse(val photoMetadata: PlacePhotoMetadataBuffer?)

class PlacePhotoResponse(val bitmap: Bitmap?)
