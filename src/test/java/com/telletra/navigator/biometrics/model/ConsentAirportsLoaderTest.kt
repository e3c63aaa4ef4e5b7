/*
 * Runs ConsentAirportsLoader over two airport lists and checks the merged result. An airport whose
 * code matches an option's second field is flagged as registered and takes the option's third
 * field as its name; the other airports are unflagged with a null name.
 */
package com.telletra.navigator.biometrics.model

import android.os.Looper
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.registration.AirportWithRegistration
import com.zenlabex.biometric.sdk.data.ConsentOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The airport consent picker marks the airports the member has consented to.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentAirportsLoaderTest {

    @Test
    fun `airports named by a consent option are marked registered with its description`() {
        val options = arrayListOf(
            ConsentOption("true", "FRA", "Frankfurt Main"),
            ConsentOption("true", "ZRH", null)
        )
        var loaded: List<AirportWithRegistration>? = null
        // The failure callback stores an empty list, so a failure also ends the wait below. It
        // then fails the equality check instead of timing out.
        ConsentAirportsLoader(options, { loaded = it }, { loaded = emptyList() })
            .execute(listOf(Airport(name = "Frankfurt", code = "FRA"), Airport(name = "Vienna", code = "VIE")),
                listOf(Airport(name = "Zurich", code = "ZRH")))

        val deadline = System.currentTimeMillis() + 5000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertNotNull(loaded)
        // The order follows the lists as passed, first list then second: FRA, VIE, ZRH. ZRH's
        // option has no description, so its name stays null even though it is registered.
        assertEquals(
            listOf(Triple("FRA", true, "Frankfurt Main"), Triple("VIE", false, null), Triple("ZRH", true, null)),
            loaded!!.map { Triple(it.airport.code, it.hasRegistration, it.airportName) }
        )
    }
}
