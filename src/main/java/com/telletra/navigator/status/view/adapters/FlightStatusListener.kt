package com.telletra.navigator.status.view.adapters

/**
 * Listener told the name of an airport once it is known.
 */
interface FlightStatusListener
{

    /**
     * The airport's name is known.
     *
     * @param name airport or city name
     * @param airportCode airport code
     */
    fun onAirportName(name: String, airportCode: String)
}
