// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): the last
// known location and location updates come from Android's LocationManager, over its enabled providers.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** The newest last-known fix of the enabled providers, or null when none has one. */
    val lastLocation: Task<Location?>
        get() = Tasks.forResult(manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time })

    /**
     * Only the request's interval and numUpdates are read here, unlike Play services, which also
     * honours the request's priority.
     */
    fun requestLocationUpdates(request: LocationRequest, locationCallback: LocationCallback?, looper: Looper?): Task<Void?> {
        val callback = locationCallback ?: return Tasks.forResult(null)
        removeLocationUpdates(callback)
        var left = request.numUpdates
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (--left <= 0) removeLocationUpdates(callback)
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        listeners[callback] = listener
        // Every enabled provider feeds this listener, so all their fixes reach the callback,
        // unlike Play services' single fused stream.
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper ?: Looper.getMainLooper())
        }
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
