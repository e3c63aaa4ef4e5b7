/*
 * Checks that fetching airlines downloads, filters, sorts and stores them on the first call, and
 * answers a second call once StandInServer is stopped. fetch turns the callbacks into a return
 * value by idling the main looper until one of them has run.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airline
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AirlineFetcherTest {

    private fun fetch(): List<Airline>? {
        var result: List<Airline>? = null
        var failed = false
        AirlineFetcher.fetchAirlines(object : AirlineFetcher.AirlinesCallback {
            override fun onSuccess(airlines: List<Airline>) { result = airlines }
            override fun onFailure() { failed = true }
        })
        awaitMain { result != null || failed }
        // Null means onFailure ran or nothing arrived within awaitMain's limit; callers apply !!
        // so either case fails the test.
        return result
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `airlines are fetched once, stored, and read from the database after`() {
        StandInServer.start()
        val fetched = fetch()!!
        // sorted by name; OA left out; O6 renamed
        assertEquals(listOf("AC", "NH", "O6", "LH", "SA", "TK", "UA"), fetched.map { it.code })
        assertEquals("Avianca Brasil", fetched.first { it.code == "O6" }.name)
        assertEquals("/images/airlines/LH.png", fetched.first { it.code == "LH" }.logo)
        assertEquals(7, LocalRepository.instance.airlines.size)

        StandInServer.stop()
        // With the server stopped, the second call must be answered from what the first one
        // stored.
        assertEquals(fetched.map { it.code }, fetch()!!.map { it.code })
    }
}
