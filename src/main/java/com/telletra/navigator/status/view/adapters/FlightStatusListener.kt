package com.telletra.navigator.status.view.adapters

/**
 * Listener when we need to know if a new flight status has been selected.
 */
interface FlightStatusListener
{

    /**
     * A new status was selected.
     *
     * @param user user
     * @param status flight status
     */
    fun onStatusSelected(user: String, status: String)
}
