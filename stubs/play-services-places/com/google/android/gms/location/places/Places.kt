// Stand-in for the legacy Google Places API of Play services (play-services-places, GeoDataClient),
// which is no longer served: the client it hands out fails every request, so callers take their
// error path.
package com.google.android.gms.location.places

import android.content.Context

object Places {
    @JvmStatic
    fun getGeoDataClient(context: Context, options: PlacesOptions?): GeoDataClient = GeoDataClient()
}

/** Stand-in for the legacy Places options (play-services-places); the callers pass none. */
class PlacesOptions
