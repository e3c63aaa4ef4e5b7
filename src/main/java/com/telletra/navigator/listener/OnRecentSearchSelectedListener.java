package com.telletra.navigator.listener;

import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.model.MemberItem;

/**
 * SearchResultsFragment hosts must implement this; changeDate casts the activity unconditionally
 * and calls one method per search type.
 */
public interface OnRecentSearchSelectedListener {

    /**
     * Called when an airport has been selected
     * 
     * @param airport
     */
    public void onAirportSelected(Airport airport);

    /**
     * Called when a route has been selected
     * 
     * @param airport1
     * @param airport2
     */
    public void onRouteSelected(Airport airport1, Airport airport2);

    /**
     * Called when a flight has been selected
     * 
     * @param airline
     * @param code
     */
    public void onFlightSelected(MemberItem airline, String code);

    /**
     * Called when a search has been selected to start
     */
    public void startSearch();
}
