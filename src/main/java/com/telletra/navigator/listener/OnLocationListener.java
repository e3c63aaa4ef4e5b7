package com.telletra.navigator.listener;

import android.location.Location;

/**
 * Callback interface for any class that needs to be notified about a location update
 * 
 */
public interface OnLocationListener {

    /**
     * Called with each new location update the implementer is notified about.
     */
    public void onLocationUpdated(Location location);
}
