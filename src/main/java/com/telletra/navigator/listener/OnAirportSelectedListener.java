package com.telletra.navigator.listener;

import com.telletra.navigator.activity.api.model.Airport;

/**
 * Position is the list row of the selection, for both an airport and the "No airport" option.
 */
public interface OnAirportSelectedListener {

    /**
     * Called when an airport in a listview is selected
     * 
     * @param airport
     * @param position
     */
    public void onAirportSelected(Airport airport, int position);

    /**
     * Called when the "No airport" option is selected
     *
     * @param position
     */
    public void onNoAirportSelected(int position);
}
