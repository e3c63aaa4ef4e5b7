/*
 * Asks the repository for airlines and hands the list to the view, or shows the empty state when
 * the fetch fails.
 */
package com.telletra.navigator.profile.presenter

import com.telletra.navigator.biometrics.model.BiometricsRepository
import com.telletra.navigator.profile.view.security.QuestionsView

class RecentFlightsPresenter(private val view: QuestionsView) {

    fun loadFlights() {
        BiometricsRepository.fetchAirlines(
            onSuccess = { list -> view.showAirlines(list) },
            onFailure = { view.showEmptyState() }
        )
    }
}
