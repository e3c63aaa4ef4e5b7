// Stand-in for Google Play services' fused location entry point (play-services-location): the host
// has no Play services, so the fused client answers from Android's LocationManager instead.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
