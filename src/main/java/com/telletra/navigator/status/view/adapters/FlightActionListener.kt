package com.telletra.navigator.status.view.adapters

/**
 * Listener for when user clicks on action menu
 */
interface FlightActionListener
{

    /**
     * Action was selected.
     *
     * @param uid uid
     * @param action action to do
     */
    fun onActionSelected(uid: String, action: String)
}
