/*
 * Drives FlightStatusResultsPresenter through SearchCriteria, the shared search state it reads on
 * refresh and fetchRoutes, with StandInServer running around each test. The Screen keeps the last
 * routes, error text and empty flag. byRoute waits until any of these is set, and the checks then
 * read flight numbers in each sort order and the messages for an empty route, an unknown flight
 * number and a missing server.
 */
package com.telletra.navigator.flightstatus.presenter

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Route
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.status.view.contract.SearchResultsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FlightStatusResultsPresenterTest {

    private class Screen : SearchResultsView {
        var routes: List<Route>? = null
        var error: String? = null
        var empty = false
        override fun showProgress() {}
        override fun showNoResults() {}
        override fun showSearchError(message: String) { error = message }
        override fun showResultInfo(from: String, to: String) {}
        override fun showSuggestions(routes: List<Route>) { this.routes = routes }
        override fun showEmptyResults() { empty = true }
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own screen and presenter.
     */
    private val screen = Screen()
    private val presenter = FlightStatusResultsPresenter(screen)

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun byRoute(from: String, to: String) {
        SearchCriteria.searchMode = SearchMode.BY_ROUTE
        SearchCriteria.departure = Airport(code = from)
        SearchCriteria.arrival = Airport(code = to)
        SearchCriteria.flightDate = Calendar.getInstance()
        presenter.refresh()
        // Any of the three outcomes ends the wait, so when the search took another path, the test
        // that expects routes fails at its assertion instead of hanging.
        awaitMain { screen.routes != null || screen.empty || screen.error != null }
    }

    private fun shown() = screen.routes!!.map { it.flights.first().flightNumberIncludingAirlineCode() }

    @Test
    fun `route results sort by stops then departure, by departure, and by duration`() {
        byRoute("FRA", "ORD")
        // stops first (the one-stop LH500 last), equal stops by departure
        assertEquals(listOf("UA941", "LH400", "LH430", "LH500"), shown())
        // No wait follows, so setting sortOrder must show the routes again in the new order before
        // it returns.
        presenter.sortOrder = FlightStatusResultsPresenter.SortOrder.DEPARTURE_TIME
        assertEquals(listOf("LH500", "UA941", "LH400", "LH430"), shown())
        presenter.sortOrder = FlightStatusResultsPresenter.SortOrder.DURATION
        // 150, 150, 160 and 285 minutes
        assertEquals(listOf("LH400", "LH430", "UA941", "LH500"), shown())
        // The one-stop route, which comes last by duration, lists MUC as its single stop.
        assertEquals(listOf("MUC"), screen.routes!!.last().stops)
    }

    @Test
    fun `a route with no flights is empty and an unknown flight number is an error`() {
        byRoute("ORD", "FRA")
        assertEquals(true, screen.empty)

        SearchCriteria.searchMode = SearchMode.BY_FLIGHT_NUMBER
        SearchCriteria.airline = Airline(code = "LH")
        SearchCriteria.flightNumber = "999"
        presenter.fetchRoutes()
        awaitMain { screen.error != null }
        assertEquals("Flight LH999 not found", screen.error)

        // With the server stopped, the same flight-number search gets no reply, and error is
        // cleared first so the wait only ends on the new message.
        StandInServer.stop()
        screen.error = null
        presenter.fetchRoutes()
        awaitMain { screen.error != null }
        // no reply at all: the generic message (blank text)
        assertEquals("", screen.error)
    }
}
