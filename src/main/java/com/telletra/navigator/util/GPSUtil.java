/*
 * A process-wide singleton that holds the freshest location fix it has seen. startScan seeds the
 * fix from the last known fixes of the GPS and network providers, keeping the newer one. It then
 * asks each enabled provider for one update on the main looper and gives the fix to a one-shot
 * listener, either at once or on the first update that arrives. onLocationChanged stores whatever
 * arrives without the time check that startScan uses. getMyCountry geocodes the stored fix.
 */
package com.telletra.navigator.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.telletra.navigator.listener.OnLocationListener;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the latest location fix of the device. startScan listens for one new fix; a listener
 * gets the known fix at once, or the next one, or null when no location provider is on.
 */
public class GPSUtil implements LocationListener {

    private static GPSUtil instance;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private OnLocationListener listener;

    private GPSUtil(Context context) {
        // The application context is kept when there is one, so the singleton does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * synchronized, so two threads that call this first at the same time get the same instance.
     */
    public static synchronized GPSUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtil(context);
        }
        return instance;
    }

    public void startScan() {
        startScan(null);
    }

    @SuppressLint("MissingPermission")
    public void startScan(OnLocationListener listener) {
        // Only one listener waits at a time. A new call replaces a listener that is still waiting.
        this.listener = listener;
        boolean anyProvider = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    anyProvider = true;
                    Location last = locationManager.getLastKnownLocation(provider);
                    // The fix with the larger getTime wins, so an older last-known fix from the
                    // second provider does not replace a newer one.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                    // Each enabled provider may answer. The first answer notifies the listener,
                    // and later answers only update location.
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.w("gps", "no location permission", e);
            // A missing permission is treated like having no provider, so the listener is called
            // right away with any stored fix, which may be null.
            anyProvider = false;
        }
        // With a known fix, the listener is notified now. With no fix and a provider on, it waits
        // for an update. With no provider, it gets the current value, which may be null.
        if (location != null || !anyProvider) {
            notifyListener();
        }
    }

    private void notifyListener() {
        OnLocationListener l = listener;
        // The listener is cleared before the call, so each listener is called at most once.
        listener = null;
        if (l != null) {
            l.onLocationUpdated(location);
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The country name of the latest fix, or null without fix or geocoder answer.
     */
    public String getMyCountry() {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // The English locale returns country names in English. Only the first match is asked
            // for.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getCountryName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        notifyListener();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
