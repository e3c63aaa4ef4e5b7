package com.telletra.navigator.status.view.adapters

/**
 * Listener told the names of both ends of a route once both are known.
 */
interface FlightActionListener
{

    /**
     * Both names are known.
     *
     * @param fromName name of the departure end
     * @param toName name of the arrival end
     */
    fun onRouteNames(fromName: String, toName: String)
}
