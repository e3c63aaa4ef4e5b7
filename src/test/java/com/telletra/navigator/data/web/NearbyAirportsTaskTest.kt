/*
 * Checks AirportFetcher.fetchNearbyAirports against StandInServer: a position in Frankfurt returns
 * airports nearest first with distance and country, and a position with no airport near it ends in
 * onFailure rather than an empty list. Result keeps whichever callback ran, and nearby returns it
 * once awaitMain sees one.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class NearbyAirportsTaskTest {

    private class Result : AirportFetcher.AirportsCallback {
        var airports: List<Airport>? = null
        var failed = false
        override fun onSuccess(airports: List<Airport>) { this.airports = airports }
        override fun onFailure() { failed = true }
    }

    private fun nearby(latitude: Double, longitude: Double) = Result().also {
        AirportFetcher.fetchNearbyAirports(latitude, longitude, it)
        awaitMain { it.airports != null || it.failed }
    }

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `airports near a position come nearest first with their distance`() {
        val airports = nearby(50.11, 8.68).airports!!
        // FRA comes before MUC from a point in Frankfurt, and its served distance is 12.
        assertEquals(listOf("FRA", "MUC"), airports.map { it.code })
        assertEquals(12, airports[0].distance)
        assertEquals("Germany", airports[0].country!!.name)
    }

    @Test
    fun `no airport near the position is a failure`() {
        // No airport is served for this position, so failed is set and airports stays null.
        assertTrue(nearby(0.0, -30.0).failed)
    }
}
