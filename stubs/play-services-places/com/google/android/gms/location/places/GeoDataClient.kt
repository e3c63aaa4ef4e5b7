// Stand-in for the legacy Places GeoDataClient (play-services-places): the service is gone, so each
// request ends in a failed task.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GeoDataClient internal constructor() {
    fun getAutocompletePredictions(query: String?, bounds: LatLngBounds?, filter: AutocompleteFilter?): Task<AutocompletePredictionBufferResponse> =
        unavailable()

    fun getPlacePhotos(placeId: String): Task<PlacePhotoMetadataResponse> = unavailable()

    fun getPhoto(photoMetadata: PlacePhotoMetadata): Task<PlacePhotoResponse> = unavailable()

    private fun <T> unavailable(): Task<T> = Tasks.forException(IllegalStateException("The Places API is not available"))
}
