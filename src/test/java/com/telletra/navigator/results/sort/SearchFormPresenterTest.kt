/*
 * Exercises SearchFormPresenter against a recording SearchFormView, then checks what a submit
 * leaves in SearchSession and in the recent searches of LocalRepository. The first test shows that
 * a form with no From airport cannot submit. The second walks the date rules of a round trip and a
 * one-way search through to a saved search. Both rely on reset, because SearchSession and the
 * repository are shared objects.
 */
package com.telletra.navigator.results.sort

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.SearchFormView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SearchFormPresenterTest {

    /** Records what the older search form's presenter tells its screen. */
    private class FormView : SearchFormView {
        /**
         * Only four callbacks record anything: showAirportPicker sets searchEnabled,
         * showPassengerPicker clears it, setReturnDate keeps the last return shown, and clearForm
         * counts into resultsOpened; the rest are ignored.
         */
        var searchEnabled = false
        var resultsOpened = 0
        var shownReturn: Date? = null
        override fun showAirports(airports: List<RecentFlightSearch>) {}
        override fun showAirportPicker() { searchEnabled = true }
        override fun showDatePicker() {}
        override fun showPassengerPicker() { searchEnabled = false }
        override fun setRoundTrip(state: Boolean) {}
        override fun setOrigin(airport: Airport?) {}
        override fun setDestination(airport: Airport?) {}
        override fun setDate(dateYear: Int, dateMonth: Int, dateDayOfMonth: Int) {}
        override fun setPassengers(numAdults: Int, numChildren: Int, numInfants: Int) {}
        override fun setDepartureDate(departureDate: Date?) {}
        override fun setReturnDate(returnDate: Date?) { shownReturn = returnDate }
        override fun clearForm() { resultsOpened++ }
    }

    private val frankfurt = Airport(name = "Frankfurt am Main", code = "FRA")
    private val newYork = Airport(name = "New York John F. Kennedy", code = "JFK")

    /**
     * The stored searches and the session's departure are cleared before each test, since the
     * first test asserts both stay empty after a refused submit.
     */
    @Before
    fun reset() {
        LocalRepository.instance.clearFlightSearches()
        SearchSession.departureAirport = null
    }

    @Test
    fun `a search with no From airport is refused, nothing opens and nothing is saved`() {
        val view = FormView()
        val presenter = SearchFormPresenter(view)
        presenter.setArrivalAirport(newYork)
        presenter.setRoundTrip(false)
        presenter.setDepartureDate(2031, Calendar.MARCH, 3)
        // searchEnabled is still false because no callback set it while the From airport is
        // missing.
        assertFalse(view.searchEnabled)
        presenter.submitSearch()
        assertEquals(0, view.resultsOpened)
        assertNull(SearchSession.departureAirport)
        assertTrue(LocalRepository.instance.recentFlightSearches.isEmpty())
    }

    @Test
    fun `a round trip needs its return date, a one-way search clears it, and the search fills the session`() {
        val view = FormView()
        val presenter = SearchFormPresenter(view)
        presenter.setDepartureAirport(frankfurt)
        presenter.setArrivalAirport(newYork)
        presenter.setDepartureDate(2031, Calendar.MARCH, 3)
        // With a departure date but no return date, a round trip is not yet searchable.
        assertFalse(view.searchEnabled)
        presenter.setReturnDate(2031, Calendar.MARCH, 10)
        assertTrue(view.searchEnabled)
        // A departure after the return clears the return.
        presenter.setDepartureDate(2031, Calendar.MARCH, 12)
        assertNull(view.shownReturn)
        // Switching to one way keeps the search enabled even though the return was cleared.
        presenter.setRoundTrip(false)
        assertTrue(view.searchEnabled)
        presenter.submitSearch()

        assertEquals(1, view.resultsOpened)
        assertEquals("FRA", SearchSession.departureAirport!!.code)
        assertEquals("JFK", SearchSession.arrivalAirport!!.code)
        // A one-way submit leaves no return date in the session and no arrivalTime in the saved
        // search.
        assertNull(SearchSession.returnDate)
        val saved = LocalRepository.instance.recentFlightSearches.single()
        assertEquals(listOf("FRA", "JFK"), listOf(saved.departureCode, saved.arrivalCode))
        assertNull(saved.arrivalTime)
    }
}
