package com.telletra.navigator.listener;

import com.telletra.navigator.activity.api.model.Airport;

/**
 * Country and region arrive as plain strings, an airport as a model object.
 */
public interface OnRecentRegionSelectedListener {

    /**
     * Called when a country has been selected
     * 
     * @param country
     */
    public void onCountrySelected(String country);

    /**
     * Called when a region has been selected
     * 
     * @param region
     */
    public void onRegionSelected(String region);

    /**
     * Called when an airport has been selected
     * 
     * @param airport
     */
    public void onAirportSelected(Airport airport);
}
