/*
 * Checks that an airport search first fetches the whole city list when none is stored and then
 * searches it, and that later searches work with StandInServer stopped. search waits on the main
 * looper for either callback and returns null on failure.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AirportFetcherTest {

    private fun search(query: String): List<Airport>? {
        var result: List<Airport>? = null
        var failed = false
        AirportFetcher.searchAirports(query, object : AirportFetcher.AirportsCallback {
            override fun onSuccess(airports: List<Airport>) { result = airports }
            override fun onFailure() { failed = true }
        })
        awaitMain { result != null || failed }
        return result
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `the city list is fetched when nothing is stored, then searched in the database`() {
        StandInServer.start()
        val found = search("Frankfurt")!!
        assertEquals("FRA", found.first().code)
        assertEquals("Germany", found.first().country!!.name)
        assertEquals(50.0333, found.first().latitude!!, 1e-6)

        StandInServer.stop()
        // The query matches by country name, and comparing sets ignores the order of the two
        // airports.
        assertEquals(setOf("JNB", "CPT"), search("South Africa")!!.map { it.code }.toSet())
    }
}
