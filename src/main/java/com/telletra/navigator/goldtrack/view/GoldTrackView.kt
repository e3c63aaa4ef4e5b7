/*
 * Callbacks a gold track screen implements to show loading, an API error or airport track info.
 */
package com.telletra.navigator.goldtrack.view

import sdk.services.goldtrack.data.model.APIError
import app.sdk.model.GoldTrackAirportInfo

interface GoldTrackView {

    fun showLoading()

    fun showError(error: APIError)

    fun showInfo(airport: GoldTrackAirportInfo)
}
