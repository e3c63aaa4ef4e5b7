// Stand-in for Google Play services' LocationResult (play-services-location): the fixes of one update.
package com.google.android.gms.location

import android.location.Location

class LocationResult private constructor(val locations: List<Location>) {
    /** The newest fix, or null when there is none. */
    val lastLocation: Location?
        get() = locations.lastOrNull()

    companion object {
        @JvmStatic
        fun create(locations: List<Location>) = LocationResult(ArrayList(locations))
    }
}
