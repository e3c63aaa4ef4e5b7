/*
 * Delivers one device location to a listener. It first tries the fused provider's cached last
 * location and, only when that comes back null, requests a single fresh fix. fetchLastLocation is
 * the entry point, and requestUpdates runs only from its success callback. Both paths end in
 * listener.onLocationUpdated, which may receive null. The permission lint check is suppressed, so
 * callers must already hold location permission.
 */
package com.telletra.navigator.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationTracker(context: Context, private val listener: LocationUpdateListener) {
    private var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private var locationCallback: LocationCallback? = null

    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        val locationRequest = LocationRequest.create()

        locationRequest.interval = 2000
        // numUpdates = 1 ends the request after one result, so the callback below fires once per
        // request.
        locationRequest.numUpdates = 1
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        locationCallback = object: LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                // A null result is passed on as a null location rather than being dropped.
                listener.onLocationUpdated(result?.lastLocation)
            }
        }

        fusedLocationClient.requestLocationUpdates(
            locationRequest, locationCallback, Looper.myLooper())
    }

    @SuppressLint("MissingPermission")
    fun fetchLastLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener {
            if (it == null) {
                requestUpdates()
            } else {
                listener.onLocationUpdated(it)
            }
        }
    }

    interface LocationUpdateListener {
        fun onLocationUpdated(location: Location?)
    }
}
