/*
 * Checks that FfpListViewModel fetches the frequent-flyer programmes from the server started by
 * StandInServer and exposes them through airlineList, with their programme details, levels and
 * links. The load finishes off the test thread, so the test keeps running the main looper until
 * the value appears.
 */
package com.telletra.navigator.ffp

import android.os.Looper
import com.telletra.navigator.ffp.view.FfpListViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FfpListViewModelTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    @Test
    fun loadsTheProgrammesWithLevelsAndPagesFromTheExtendedList() {
        val viewModel = FfpListViewModel()
        viewModel.loadFfpAirlineList()
        val end = System.currentTimeMillis() + 15000
        // Polls every 20 ms for up to 15 seconds; if the list never arrives, the !! below fails
        // the test with a null pointer rather than a timeout message.
        while (viewModel.airlineList.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val airlines = viewModel.airlineList.value!!
        assertEquals(listOf("Nordavia", "Alpenair", "Atlantica"), airlines.map { it.airlineName })
        val program = airlines[0].info.details.program
        assertEquals("Northern Bonus Club", airlines[0].info.details.name)
        assertEquals(listOf("Gold", "Diamond"), program.ffpLevels!!.sag.list)
        assertEquals("https://www.flight-portal.example/ffp/SK/retro", program.links.retroAccrual)
    }
}
