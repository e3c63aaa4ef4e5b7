/*
 * Tests SearchPresenter against a Form that records what the presenter shows: the dates, whether
 * search is enabled, the recent trips or their absence, and the trip-saved signal. The first test
 * fills the form one field at a time, watches setSearchEnabled change, and then saves into
 * SearchCriteria. The second test reads tracked trips from the LocalRepository database, hands one
 * to RecentTripStore and clears the list. RecentTripStore is shared, so it is reset after each
 * test.
 */
package com.telletra.navigator.flightstatus.presenter

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FormattedDate
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.status.view.contract.SearchFormView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SearchPresenterTest {

    private class Form : SearchFormView {
        var dates = listOf<FormattedDate>()
        var enabled = false
        var recent: List<RecentTripAndFlights>? = null
        var noRecent = false
        var saved = false
        var tripSaved = false
        override fun showByFlightNumber() {}
        override fun showByRoute() {}
        override fun showSearchSaved() { saved = true }
        override fun showDeparture(departure: Airport) {}
        override fun showAirlines(airlines: List<Airline>) {}
        override fun showRecentAndSuggested(recent: List<RecentTripAndFlights>, suggested: List<RecentTripAndFlights>) { this.recent = recent }
        override fun showAirlinesError() {}
        override fun setSearchEnabled(enabled: Boolean) { this.enabled = enabled }
        override fun showArrival(arrival: Airport) {}
        override fun showNoRecent() { noRecent = true }
        override fun showDates(dates: List<FormattedDate>) { this.dates = dates }
        override fun showTripSaved() { tripSaved = true }
        override fun clearForm() {}
    }

    @After
    fun clearStores() {
        RecentTripStore.clearRecentTrip()
        RecentTripStore.fromRecent = false
    }

    /**
     * Day of the year for today plus offset days, so comparing these numbers ignores the year.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.get(Calendar.DAY_OF_YEAR)

    @Test
    fun `five dates around today, and a search needs airline, number and date in number mode, both airports by route`() {
        val form = Form()
        val presenter = SearchPresenter(form)
        presenter.loadDates(RuntimeEnvironment.getApplication())
        // The five dates must run from two days before today to two days after it, in that order.
        assertEquals((-2..2).map { day(it) }, form.dates.map { Calendar.getInstance().apply { time = it.date }.get(Calendar.DAY_OF_YEAR) })
        // Only the middle date carries the Today label, and more text follows its comma.
        assertTrue(form.dates[2].toString().startsWith("Today, "))
        assertEquals(1, form.dates.count { it.toString().startsWith("Today") })

        presenter.setAirline(Airline(code = "LH"))
        presenter.setDate(form.dates[2].date)
        // Airline and date alone leave search off. Adding the number turns it on, and a blank
        // number turns it off again.
        assertEquals(false, form.enabled)
        presenter.setFlightNumber("400")
        assertEquals(true, form.enabled)
        presenter.setFlightNumber("")
        assertEquals(false, form.enabled)

        // In route mode one airport leaves search off and the second turns it on.
        presenter.setSearchMode(SearchMode.BY_ROUTE)
        presenter.setDeparture(Airport(code = "FRA"))
        assertEquals(false, form.enabled)
        presenter.setArrival(Airport(code = "ORD"))
        assertEquals(true, form.enabled)
        // saveSearch writes the form into SearchCriteria, including the middle date, which is
        // today.
        presenter.saveSearch()
        assertEquals(SearchMode.BY_ROUTE, SearchCriteria.searchMode)
        assertEquals("FRA", SearchCriteria.departure!!.code)
        assertEquals(day(0), SearchCriteria.flightDate.get(Calendar.DAY_OF_YEAR))
    }

    @Test
    fun `tracked trips are listed from the database, a picked one goes to the status screen, clearing empties the list`() {
        // The trip is written to the database before the presenter exists, so loadRecentTrips has
        // to read it back from there.
        LocalRepository.instance.saveTrackedTrip(RecentTripAndFlights(flights = mutableListOf(RecentFlight(flightNumber = "941",
            airlineId = "UA", airlineName = "United", flightDate = Date(), departureAirportCode = "FRA", arrivalAirportCode = "ORD"))))
        val form = Form()
        val presenter = SearchPresenter(form)
        presenter.loadRecentTrips()
        awaitMain { form.recent != null || form.noRecent }
        // the database is shared by the process: look for this test's trip among any others
        fun ours(trips: List<RecentTripAndFlights>?) = trips.orEmpty().filter { trip -> trip.flights.any { it.flightNumber == "941" } }
        assertEquals(1, ours(form.recent).size)

        // With true passed, the form gets showTripSaved, fromRecent is set, and the picked trip
        // becomes the store's recent trip.
        presenter.selectRecentTrip(ours(form.recent)[0], true)
        assertTrue(form.tripSaved)
        assertEquals(true, RecentTripStore.fromRecent)
        assertEquals("941", RecentTripStore.recentTrip.flights[0].flightNumber)

        // Resetting recent lets the wait below tell the reply to clearRecent apart from the
        // earlier load.
        form.recent = null
        presenter.clearRecent()
        awaitMain { form.recent != null || form.noRecent }
        // Both outcomes pass: no trips at all, or only other tests' trips without this one.
        assertTrue(form.noRecent || ours(form.recent).isEmpty())
    }
}
