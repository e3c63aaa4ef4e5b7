/*
 * Checks how FlightStatusPresenter fills FlightLegStore from the trip held in RecentTripStore,
 * first with no server and then with one. The Screen only counts setLoadMoreVisible calls, and the
 * test waits on that count to know when a load has ended: one call after start, a second after
 * retryLeg. Both stores are shared by the whole process, so they are emptied after the test.
 */
package com.telletra.navigator.flightstatus.presenter

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.status.view.contract.StatusView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FlightStatusPresenterTest {

    private class Screen : StatusView {
        var shown = 0
        override fun showLoading() {}
        override fun showLoadMore() {}
        override fun setLoadMoreVisible(visible: Boolean) { shown++ }
        override fun setTitle(title: String) {}
        override fun clearFlights() {}
        override fun showFlights(flights: List<Flight>) {}
        override fun showEmptyState() {}
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        FlightLegStore.clear()
        RecentTripStore.clearRecentTrip()
    }

    /**
     * Builds a RecentFlight for the trip, with the airline code reused as its name, so the name
     * check after the retry shows the leg's data came from the server's reply.
     */
    private fun request(airline: String, number: String, date: Date, from: String, to: String) =
        RecentFlight(flightNumber = number, airlineId = airline, airlineName = airline, flightDate = date,
            departureAirportCode = from, arrivalAirportCode = to)

    /**
     * Gives the status of each stored leg with this number, so a duplicated leg would show as a
     * second entry and fail the single-item checks.
     */
    private fun status(number: String) = FlightLegStore.legs.filter { it.flightNumber == number }.map { it.status }

    @Test
    fun `failed legs are marked retry, far dates not available, and one retried leg loads alone`() {
        val today = Date()
        // Five days ahead, which the assertions below expect to yield not_available rather than a
        // request.
        val later = Date(today.time + TimeUnit.DAYS.toMillis(5))
        RecentTripStore.recentTrip = RecentTripAndFlights(flights = mutableListOf(
            request("LH", "400", today, "FRA", "ORD"),
            request("TK", "1590", Date(today.time + 60_000), "IST", "FRA"),
            request("LH", "430", later, "FRA", "ORD")))
        val screen = Screen()
        val presenter = FlightStatusPresenter(screen)

        // no server: both near flights fail; the far one is not asked for
        presenter.start()
        // The first setLoadMoreVisible call is the sign that loading has finished after both near
        // legs failed.
        awaitMain { screen.shown == 1 }
        assertEquals(listOf("retry"), status("400"))
        assertEquals(listOf("retry"), status("1590"))
        assertEquals(listOf("not_available"), status("430"))

        StandInServer.start()
        val leg = FlightLegStore.legs.first { it.flightNumber == "1590" }
        leg.status = "loading" // what the card's retry button does before asking
        presenter.retryLeg(leg.departure.scheduled, leg.flightNumber, leg.airline.code, leg.airline.name,
            leg.departure.airport.code, leg.arrival.airport.code)
        awaitMain { screen.shown == 2 }
        assertEquals(listOf("Delayed"), status("1590"))
        assertEquals("Turkish Airlines", FlightLegStore.legs.first { it.flightNumber == "1590" }.airline.name)
        // The other legs keep their statuses and the store still holds three legs, so the retry
        // replaced the one leg instead of adding a leg or reloading the rest.
        assertEquals(listOf("retry"), status("400"))
        assertEquals(listOf("not_available"), status("430"))
        assertEquals(3, FlightLegStore.legs.size)
    }
}
