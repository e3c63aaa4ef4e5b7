package com.telletra.navigator.profile.view.security

import com.telletra.navigator.registration.AirlineRegistration

/**
 * Shows a list of AirlineRegistration entries, with a separate empty state.
 */
interface QuestionsView {
    fun showEmptyState()
    fun showAirlines(airlines: List<AirlineRegistration>)
}
