package com.telletra.navigator.profile.view.security

import com.telletra.navigator.registration.AirlineWithRegistration

/**
 * Shows a list of AirlineWithRegistration entries, with a separate empty state.
 */
interface QuestionsView {
    fun showEmptyState()
    fun showAirlines(airlines: List<AirlineWithRegistration>)
}
