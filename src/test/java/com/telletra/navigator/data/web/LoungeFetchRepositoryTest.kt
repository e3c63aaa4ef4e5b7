/*
 * Checks LoungeFetchRepository.getLounges against StandInServer, started before and stopped after
 * each test: the full lounge list of an airport with its parsed facilities and products, the class
 * filter, and the empty result for an airport without lounges. lounges blocks on the suspending
 * call so each test reads a plain list.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.ClassType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoungeFetchRepositoryTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun lounges(code: String, cls: String) = runBlocking { LoungeFetchRepository.instance.getLounges(code, cls) }

    @Test
    fun `lounges of an airport come with the bearer token from the client-credentials call, their facilities parsed`() {
        // An empty class string applies no filter, so all three Frankfurt lounges come back in the
        // order served.
        val all = lounges("FRA", "")
        assertEquals(listOf("101", "102", "103"), all.map { it.loungeNo })
        val senator = all[0]
        assertEquals("Senator Lounge A", senator.loungeName)
        assertEquals("Y", senator.contractFlag)
        assertEquals(listOf("Comfort", "Business"), senator.loungeFacilities!!.map { it.category })
        assertEquals(listOf(true, false), senator.loungeFacilities!![1].products!!.map { it.isAvailable })
        assertEquals("https://www.travelhub.example/lounges/pass/FRA-103", all[2].paidAccessUrl)
    }

    @Test
    fun `the class filter sends the class code and keeps the lounges that admit it`() {
        // Each class keeps its own subset: Business gives 101 and 103, First gives 101 and 102, so
        // only 101 admits both.
        assertEquals(listOf("101", "103"), lounges("FRA", ClassType.BUSINESS.code).map { it.loungeNo })
        assertEquals(listOf("101", "102"), lounges("FRA", ClassType.FIRST.code).map { it.loungeNo })
        assertEquals(listOf("202"), lounges("MUC", ClassType.FIRST.code).map { it.loungeNo })
    }

    @Test
    fun `an airport without lounges gives the empty list`() {
        assertTrue(lounges("ATH", "").isEmpty())
    }
}
