/*
 * Drives BaggagePresenter end to end against a local server that is started once for the class.
 * SdkConfig.initialize sets the client credentials and starts loading reference data. The search
 * helper then fills the shared SearchState, calls loadBaggage and waits for a recording
 * FlightListener to get a result. Callbacks arrive through the main looper, so the tests keep
 * running it until one lands. SearchState, the reference-data singleton and the token store are
 * shared, so each searching test calls SdkConfig.initialize itself before it searches.
 */
package app.presenter

import android.os.Looper
import app.res.SdkConfig
import app.state.SearchState
import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo
import com.telletra.baggagelocator.view.listener.FlightListener
import com.telletra.navigator.data.model.AuthCredentials
import com.telletra.navigator.storage.AuthTokenStore
import data.local.ReferenceDataStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BaggagePresenterTest {

    companion object {
        /**
         * The server starts before any test and stops after the last one, so all tests of the
         * class share it.
         */
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Keeps the last callback of each kind: onRefresh only sets a flag, and a later error or load
     * overwrites an earlier one.
     */
    private class Recorder : FlightListener {
        var refreshed = false
        var loaded: BaggageInfo? = null
        var error: APIError? = null
        override fun onRefresh() { refreshed = true }
        override fun onError(error: APIError) { this.error = error }
        override fun onLoaded(baggageInfo: BaggageInfo) { loaded = baggageInfo }
    }

    /**
     * Polls the condition for up to 15 seconds. Between checks it runs the queued main-looper
     * tasks and sleeps 20 ms so background work can post its callbacks. On timeout it returns
     * without failing, which leaves the assertions after it to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The parameters map onto SearchState as written: tag goes into origin, flight into airline
     * and airline into destination. So search("0220654321", "470", "LH") puts the tag number in
     * origin and "LH" in destination.
     */
    private fun search(tag: String, flight: String, airline: String): Recorder {
        SearchState.origin = tag
        SearchState.airline = flight
        SearchState.destination = airline
        // The date is fixed at 5 March 2026 in the default zone. The current time of day is kept,
        // and the yyyy-MM-dd form checked below ignores it.
        SearchState.date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time
        val recorder = Recorder()
        // A fresh presenter is built for each search; waitFor returns on whichever comes first, a
        // load or an error.
        BaggagePresenter(recorder).loadBaggage()
        waitFor { recorder.loaded != null || recorder.error != null }
        return recorder
    }

    @Test
    fun initialiseLoadsReferenceDataThenBagJourneyListsRouteAfterToken() {
        SdkConfig.initialize(RuntimeEnvironment.getApplication(), "baggage-client", "baggage-secret")
        // Reference data loads after initialize returns, so the test waits for an airport to
        // appear before it reads airline and airport names.
        waitFor { ReferenceDataStore.getInstance().getAirportByCode("YYZ") != null }
        assertEquals("Lufthansa Example", ReferenceDataStore.getInstance().getAirlineByCode("LH")?.name)
        assertEquals("Toronto Pearson", ReferenceDataStore.getInstance().getAirportByCode("YYZ")?.name)

        val recorder = search("0220654321", "470", "LH")
        assertEquals(true, recorder.refreshed)
        // If the search ended in an error or timed out, the !! fails the test with a
        // NullPointerException.
        val info = recorder.loaded!!
        assertEquals(listOf("MUC", "FRA", "YYZ"), info.route.map { it.station })
        assertEquals("2026-03-05", info.route[1].outBound.scheduledDepartureDate)
        assertEquals("TDO", info.currentBagStatus.bagDetails.outboundStatus)
        // The last station carries an empty outbound flight number; the adapter tests expect such
        // a final leg to be left out of the list.
        assertEquals("", info.route.last().outBound.flightNumber)
    }

    @Test
    fun aBagIsFoundAfterTheDataUnlockTokenIsStored() {
        SdkConfig.initialize(RuntimeEnvironment.getApplication(), "baggage-client", "baggage-secret")
        // the data unlock's token (another host's) is stored as ClientAuthorizer stores it
        AuthTokenStore().saveAuth(AuthCredentials(accessToken = "data-unlock-token", expiresIn = 3600))
        assertEquals(listOf("MUC", "FRA", "YYZ"), search("0220654321", "470", "LH").loaded?.route?.map { it.station })
    }

    @Test
    fun unknownBagShowsTheServerMessage() {
        SdkConfig.initialize(RuntimeEnvironment.getApplication(), "baggage-client", "baggage-secret")
        // The server answers tag 9999999999 with a 404, and onError must carry both that status
        // and the server's message text.
        val recorder = search("9999999999", "400", "LH")
        assertEquals(404, recorder.error?.status)
        assertEquals("No bag found for tag number 9999999999", recorder.error?.message)
    }

    @Test
    fun departureDateUsesAsciiDigitsInEveryLocale() {
        // Locale.setDefault is process-wide, so finally restores the saved locale even when the
        // assertion fails. Otherwise later tests would run under ar-EG.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale("ar", "EG"))
            SearchState.date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time
            assertEquals("2026-03-05", SearchState.getFormattedDate())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
