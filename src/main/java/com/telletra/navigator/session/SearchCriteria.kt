/*
 * Shared holder for the last search saved by SearchPresenter.saveSearch; until then it describes
 * an empty flight-number search dated now.
 */
package com.telletra.navigator.session

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.flightstatus.presenter.SearchMode
import java.util.Calendar

object SearchCriteria {
    var searchMode = SearchMode.BY_FLIGHT_NUMBER
    var flightDate: Calendar = Calendar.getInstance()
    var airline: Airline? = null
    var flightNumber: String? = null
    var departure: Airport? = null
    var arrival: Airport? = null
}
