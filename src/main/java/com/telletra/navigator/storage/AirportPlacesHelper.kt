/*
 * Finds a photo of the city served by an airport through the Places GeoDataClient and hands it to
 * an ImageCallback. CityInfoLoader resolves a city name from the airport code, falling back to the
 * airport name, and that name becomes a text query. searchCityImage runs an autocomplete limited
 * by the airport's coordinates and country and takes the first prediction's place ID.
 * loadPlaceImage then chains a photo-metadata request into a photo download. Failures are reported
 * through onError.
 */
package com.telletra.navigator.storage

import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.AutocompletePrediction
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse
import com.google.android.gms.location.places.GeoDataClient
import com.google.android.gms.location.places.PlacePhotoMetadataResponse
import com.google.android.gms.location.places.PlacePhotoResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo

class AirportPlacesHelper(val client: GeoDataClient) {

    /**
     * The city lookup only decides the query text, and both outcomes continue into the same
     * search; for example, a resolved city name Lisbon gives the query "Lisbon city".
     */
    fun loadAirportCityImage(airport: Airport, callback: ImageCallback) {

        val loader = CityInfoLoader()
        val loaderCallback = object : CityInfoLoader.CityInfoCallback {
            override fun onLoaded(cityInfo: CityInfo) {
                val query = cityInfo.cityName + " city"
                searchCityImage(query, airport, callback)
            }

            override fun onNotFound() {
                val query = airport.name +" city"
                searchCityImage(query, airport, callback)
            }
        }
        val airportCode = airport.code
        loader.load(airportCode, loaderCallback)
    }

    private fun searchCityImage(query: String, airport: Airport, callback: ImageCallback) {
        val latitude = airport.latitude
        val longitude = airport.longitude
        val country = airport.country
        val countryCode = if (country != null) country.code else null
        // Coordinates and a country code are all needed for the bounds and the filter; if any one
        // is missing, an error is reported without contacting the client.
        if (latitude == null || longitude == null || countryCode == null) {
            callback.onError()
            return
        }


        val position = LatLng(latitude, longitude)
        // Bounds built from one included point have that point as both corners, so they are tied
        // to the airport location.
        val bounds = LatLngBounds.Builder().include(position).build()
        val filter = AutocompleteFilter.Builder().setTypeFilter(5).setCountry(countryCode).build()

        client.getAutocompletePredictions(query, bounds, filter).addOnCompleteListener(object : OnCompleteListener<AutocompletePredictionBufferResponse> {
            override fun onComplete(task: Task<AutocompletePredictionBufferResponse>) {
                // A failed autocomplete task is reported at once and its result is never read.
                if (!task.isSuccessful) {
                    callback.onError()
                    return
                }
                val buffer = task.result
                if (buffer != null) {
                    val filtered: MutableList<AutocompletePrediction> = ArrayList()
                    for (result in buffer) {
                        if (result.getPrimaryText(null).contains(query)) {
                            filtered.add(result)
                        }
                    }
                }

                // Only the first prediction is used, and its place ID is copied out before
                // release, because buffer entries may not be used after the buffer is released.
                if (buffer != null && buffer.count > 0) {
                    val prediction = buffer.get(0)
                    val placeId = prediction.placeId
                    buffer.release()
                    if (placeId != null) {
                        loadPlaceImage(placeId, callback)
                        if (placeId == null) {
                            callback.onError()
                        }
                        return
                    }
                    callback.onError()
                    return
                }
                // Reached with a null or empty buffer; an empty buffer still needs releasing.
                buffer?.release()
                callback.onError()
            }
        })
    }

    /**
     * Makes two chained requests: photo metadata for the place, then the first photo itself. The
     * try only covers exceptions thrown while starting the metadata request, not exceptions thrown
     * inside the listeners.
     */
    private fun loadPlaceImage(placeId: String, callback: ImageCallback) {
        try {
            val placeTask = client.getPlacePhotos(placeId)
            placeTask.addOnCompleteListener(object : OnCompleteListener<PlacePhotoMetadataResponse> {
                override fun onComplete(task: Task<PlacePhotoMetadataResponse>) {
                    if (!task.isSuccessful) {
                        callback.onError()
                        return
                    }
                    val place = task.result
                    val photoMetadata = place?.photoMetadata
                    // The first metadata entry is frozen so it stays usable after its buffer is
                    // released on the next line. No entries yields null, which leads to onError.
                    val photoMetadataBuffer = if (photoMetadata != null && photoMetadata.count > 0) photoMetadata.get(0).freeze() else null
                    photoMetadata?.release()
                    if (photoMetadataBuffer != null) {
                        client.getPhoto(photoMetadataBuffer).addOnCompleteListener(object : OnCompleteListener<PlacePhotoResponse> {
                            override fun onComplete(task: Task<PlacePhotoResponse>) {
                                if (task.isSuccessful) {
                                    val photoResponse = task.result
                                    val bitmap = photoResponse?.bitmap
                                    // A successful task can still carry a null bitmap, which is
                                    // passed through as a loaded image rather than reported as an
                                    // error.
                                    callback.onImageLoaded(bitmap)
                                } else {
                                    callback.onError()
                                }
                            }
                        })
                    } else {
                        callback.onError()
                    }
                }
            })
        } catch (e: Exception) {
            Log.e("TelleTra", "Error loading image for place", e)
            callback.onError()
        }
    }

    /**
     * Result sink for loadAirportCityImage; the bitmap may be null even on the success path.
     */
    interface ImageCallback {
        fun onImageLoaded(bitmap: Bitmap?)
        fun onError()
    }
}
