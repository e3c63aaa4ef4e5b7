/*
 * Checks how SearchResultsPresenter lists and sorts options through a recording ResultsView. The
 * first test fills SearchSession with a round-trip route and gets its results while StandInServer
 * runs; the server is started and stopped around each test. The second test puts option lists
 * straight into SearchSession and switches sortOption, which re-sorts and pushes both lists before
 * the next line runs.
 */
package com.telletra.navigator.results.sort

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.ResultsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SearchResultsPresenterTest {

    /** Records what the older flow's results presenter tells its screen. */
    private class ListsView : ResultsView {
        /**
         * Each field records one callback: showResults fills outbound, showFavorites fills
         * inbound, hideKeyboard sets outboundEmpty, showResultsEmpty sets inboundEmpty,
         * setRefreshing stores its argument in oneWay, and showAlert keeps the title.
         */
        var outbound: List<FlightSearchDetail>? = null
        var inbound: List<FlightSearchDetail>? = null
        var outboundEmpty = false
        var inboundEmpty = false
        var oneWay: Boolean? = null
        var title = ""
        override fun showResults(searches: List<FlightSearchDetail>) { outbound = searches }
        override fun showFavorites(favorites: List<FlightSearchDetail>) { inbound = favorites }
        override fun clearResults() {}
        override fun setRefreshing(refreshing: Boolean) { oneWay = refreshing }
        override fun hideKeyboard() { outboundEmpty = true }
        override fun showLoading() {}
        override fun showAlert(title: String, message: String) { this.title = title }
        override fun showResultsEmpty() { inboundEmpty = true }
    }

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * Midnight of the given day in a fixed month and year, in the default time zone.
     */
    private fun day(date: Int) = Calendar.getInstance().apply { set(2031, Calendar.MARCH, date, 0, 0, 0) }.time

    @Test
    fun `a search lists the outbound options by stops and departure, and an empty return list shows as empty`() {
        SearchSession.departureAirport = Airport(name = "Frankfurt", code = "FRA")
        SearchSession.arrivalAirport = Airport(name = "Chicago", code = "ORD")
        SearchSession.departureDate = day(3)
        SearchSession.returnDate = day(10)
        val view = ListsView()
        SearchResultsPresenter(view).updateTitle()
        // Waits until the outbound list or its empty state has arrived and the title has been set.
        awaitMain { (view.outbound != null || view.outboundEmpty) && view.title.isNotEmpty() }

        // oneWay holds the argument of the last setRefreshing call.
        assertEquals(false, view.oneWay)
        // Direct flights by departure, then LH 500 through Munich.
        assertEquals(listOf("UA941", "LH400", "LH430", "LH500"), view.outbound!!.map { it.flightIdentifier })
        assertTrue("nothing flies back from Chicago", view.inboundEmpty)
        assertTrue(view.title.contains(" - "))
    }

    /**
     * Builds an option with only the fields the sorts read: identifier, duration text, stop count
     * text and a departure hour on a fixed day.
     */
    private fun option(id: String, hour: Int, duration: String, stops: String) = FlightSearchDetail(
        flightIdentifier = id, duration = duration, stops = stops,
        departure = FlightStop(scheduled = Calendar.getInstance().apply { set(2031, Calendar.MARCH, 3, hour, 0) }.time)
    )

    @Test
    fun `the sort choice reorders both lists by stops, departure or duration`() {
        SearchSession.departureAirport = null
        SearchSession.outboundOptions = listOf(option("A", 9, "12:35", "1"), option("B", 7, "2:05", "0"), option("C", 11, "bad", "0"))
        SearchSession.returnOptions = listOf(option("D", 18, "1:10", "2"), option("E", 6, "3:00", "0"))
        val view = ListsView()
        val presenter = SearchResultsPresenter(view)

        presenter.sortOption = SearchResultsPresenter.SortOption.DEPARTURE_TIME
        // By departure hour: B at 7, A at 9 and C at 11; on the return, E at 6 comes before D at
        // 18.
        assertEquals(listOf("B", "A", "C"), view.outbound!!.map { it.flightIdentifier })
        assertEquals(listOf("E", "D"), view.inbound!!.map { it.flightIdentifier })
        // Hours and minutes compare as numbers; an unreadable duration goes last.
        presenter.sortOption = SearchResultsPresenter.SortOption.DURATION
        // B is 2:05, or 125 minutes, and A is 12:35, or 755, so B leads even though "12:35" sorts
        // before "2:05" as text; C's "bad" goes last. On the return, D at 70 minutes comes before
        // E at 180.
        assertEquals(listOf("B", "A", "C"), view.outbound!!.map { it.flightIdentifier })
        assertEquals(listOf("D", "E"), view.inbound!!.map { it.flightIdentifier })
        presenter.sortOption = SearchResultsPresenter.SortOption.NUM_OF_STOPS
        // B and C both have no stops and keep departure order, 7 before 11, ahead of A with one
        // stop; on the return, E with none comes before D with two.
        assertEquals(listOf("B", "C", "A"), view.outbound!!.map { it.flightIdentifier })
        assertEquals(listOf("E", "D"), view.inbound!!.map { it.flightIdentifier })
    }
}
