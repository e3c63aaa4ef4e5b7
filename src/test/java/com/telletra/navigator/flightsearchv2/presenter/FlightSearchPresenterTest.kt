/*
 * Drives FlightSearchPresenter through a recording view and checks what it writes to the shared
 * SearchState and to the recent searches in LocalRepository.instance. Dates go in as text such as
 * "Mar 3, 2031" and reach SearchState as "2031-03-03", with the return date held in
 * SearchState.destination. Because the repository is a single shared instance, every test starts
 * by clearing it, and a later search on the same route replaces the earlier one.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.searchV2.view.SearchView
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.shared.session.SearchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FlightSearchPresenterTest {

    /** Records what the form presenter tells its screen. */
    private class FormView : SearchView {
        /**
         * Set by showSearchForm and cleared by hideRecentSearches, so it tracks whether the form
         * currently allows a search.
         */
        var searchEnabled = false
        /**
         * Counts showRecentSearches calls, which a successful search makes once.
         */
        var resultsOpened = 0
        /**
         * Counts showNoResults calls, which the same-airport search below triggers.
         */
        var sameAirport = 0
        var recent: List<RecentFlightSearch>? = null
        var noRecent = false
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showNoResults() { sameAirport++ }
        override fun showPassengerPicker(adult: Int, children: Int, infant: Int) {}
        override fun showCabinClassPicker(classType: String) {}
        override fun showNoRecentSearches() { noRecent = true; recent = null }
        override fun showSearchForm() { searchEnabled = true }
        override fun showRecentSearches() { resultsOpened++ }
        override fun hideRecentSearches() { searchEnabled = false }
        override fun setDepartureDate(date: String) {}
        override fun selectTripType(isRoundTrip: Boolean) {}
        override fun setReturnDate(date: String) {}
        override fun setOriginAirport(place: Place?) {}
        override fun setDestinationAirport(place: Place?) {}
        override fun setCabinClass(cabinType: String) {}
        override fun setPassengerCounts(adult: Int, children: Int, infant: Int) {}
        override fun showRecentFlights(recentSearches: MutableList<RecentFlightSearch>) { recent = recentSearches; noRecent = false }
    }

    private val frankfurt = Place("FRA-sky", "Frankfurt am Main", "DE-sky", "", "FRAN-sky", "Germany")
    private val newYork = Place("JFK-sky", "New York John F. Kennedy", "US-sky", "", "NYCA-sky", "United States")

    /**
     * LocalRepository.instance outlives each test, so saved searches are wiped first to keep
     * checks such as single() and isEmpty() exact.
     */
    @Before
    fun clearRecent() = LocalRepository.instance.clearFlightSearches()

    @Test
    fun `a search puts dates, passengers and cabin into the session form, and one way needs no return date`() {
        val view = FormView()
        val presenter = FlightSearchPresenter(view)
        presenter.setOrigin(frankfurt)
        presenter.setDestination(newYork)
        presenter.setDepartureDate("Mar 3, 2031")
        // A new presenter starts in round-trip mode, so a departure date alone leaves the search
        // disabled.
        assertFalse("round trip waits for a return date", view.searchEnabled)
        presenter.setReturnDate("Mar 10, 2031")
        assertTrue(view.searchEnabled)
        presenter.setPassengers(2, 1, 1)
        presenter.setCabinClass("Business")
        presenter.search()

        assertEquals(1, view.resultsOpened)
        assertEquals("2031-03-03", SearchState.origin)
        assertEquals("2031-03-10", SearchState.destination)
        assertEquals(listOf(2, 1, 1), listOf(SearchState.adults, SearchState.children, SearchState.infants))
        assertEquals("Business", SearchState.cabinClass)
        assertEquals(frankfurt, SearchState.outboundFlight)
        assertEquals(newYork, SearchState.returnFlight)

        // Switching to one way blanks the return date in SearchState, and the saved search for FRA
        // to JFK then has no arrivalTime.
        presenter.setRoundTrip(false)
        presenter.search()
        assertEquals("", SearchState.destination)
        // The route's recent search is replaced by the newer one.
        val saved = LocalRepository.instance.recentFlightSearches.single()
        assertEquals(listOf("FRA", "JFK"), listOf(saved.departureCode, saved.arrivalCode))
        assertEquals(null, saved.arrivalTime)
        assertEquals(listOf(2, 1, 1), listOf(saved.adult, saved.child, saved.infant))
        assertEquals("Business", saved.classType)
    }

    @Test
    fun `a return before the departure clears the departure, and the same airport both ways is refused unsaved`() {
        val view = FormView()
        val presenter = FlightSearchPresenter(view)
        presenter.setOrigin(frankfurt)
        presenter.setDestination(frankfurt)
        presenter.setDepartureDate("Mar 10, 2031")
        // A return date earlier than the departure wipes the departure, which also keeps the
        // search disabled.
        presenter.setReturnDate("Mar 3, 2031")
        assertEquals(null, presenter.getDepartureDate())
        assertFalse(view.searchEnabled)

        presenter.setDepartureDate("Mar 1, 2031")
        // Origin and destination are the same place, so the search reports no results once, opens
        // nothing and saves nothing.
        presenter.search()
        assertEquals(1, view.sameAirport)
        assertEquals(0, view.resultsOpened)
        assertTrue(LocalRepository.instance.recentFlightSearches.isEmpty())
    }

    @Test
    fun `recent searches keep the five newest of the last 15 days, moving past departures to today`() {
        val now = System.currentTimeMillis()
        val day = 24 * 3600 * 1000L
        val past = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3); set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 5) }.time
        // Six Munich searches are stamped 0 to 5 days ago through the seventh argument, and one
        // Lisbon search is stamped 20 days ago; all of them depart three days ago at 07:05.
        for (i in 0 until 6) {
            LocalRepository.instance.saveFlightSearch(
                RecentFlightSearch("Frankfurt am Main", "FRA", past, "Munich", "MUC$i", null, now - i * day, "Germany", "Germany", 1, 0, 0, "Economy")
            )
        }
        LocalRepository.instance.saveFlightSearch(
            RecentFlightSearch("Frankfurt am Main", "FRA", past, "Lisbon", "LIS", null, now - 20 * day, "Germany", "Portugal", 1, 0, 0, "Economy")
        )
        val view = FormView()
        FlightSearchPresenter(view).loadRecentFlights()
        val shown = view.recent!!
        // MUC5 falls to the cap of five and LIS to the 15-day window; the departure shown moves to
        // today but keeps its hour of 7.
        assertEquals(listOf("MUC0", "MUC1", "MUC2", "MUC3", "MUC4"), shown.map { it.arrivalCode })
        val today = Calendar.getInstance()
        val moved = Calendar.getInstance().apply { time = shown[0].departureTime }
        assertEquals(today.get(Calendar.DAY_OF_YEAR), moved.get(Calendar.DAY_OF_YEAR))
        assertEquals(7, moved.get(Calendar.HOUR_OF_DAY))

        // Clearing ends in the view's empty state, which also drops the list the view had
        // recorded.
        FlightSearchPresenter(view).clearRecentFlights()
        assertTrue(view.noRecent)
    }
}
