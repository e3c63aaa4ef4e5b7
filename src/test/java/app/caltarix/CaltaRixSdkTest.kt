/*
 * Robolectric tests of CaltaRixSdk, with a server started once for the whole class. Before each
 * test, init is called with two service configs, one for flight tracking and one for email alerts.
 * Each test then makes an SDK call and polls with waitFor, which idles the main looper so that
 * callbacks posted there run. The tests cover the airline and airport warm-up, flight status legs,
 * and email alert subscription, including a repeat subscription and an unknown flight.
 */
package app.caltarix

import android.os.Looper
import app.data.room.LocalRepository
import app.flight.xml.EmailAlertRepository
import app.flight.xml.FlightStatusRepository
import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.EmailAlertRequest
import com.telletra.caltarix.data.model.EmailAlertResponse
import com.telletra.caltarix.data.model.FlightStatus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CaltaRixSdkTest {

    companion object {
        /**
         * Started before the first test and stopped after the last, so every test talks to the
         * same running server.
         */
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Calendar.set changes only the year, month and day, so the time of day stays at the moment
     * the test runs.
     */
    private val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time

    @Before
    fun init() {
        // Runs before every test, so each test starts with the SDK set up with the same two
        // configs.
        CaltaRixSdk.init(
            RuntimeEnvironment.getApplication(),
            ServiceConfig("ExampleAirline", "YOUR_TRACKER_PASSWORD", "https", "demotracker.flightview.com"),
            ServiceConfig("fnb.json.ExampleAirlineEmail", "YOUR_EMAIL_TRACKER_PASSWORD", "https", "fnb.flightview.com")
        )
    }

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 15 s without failing, and the assertions that follow then report the
        // mismatch.
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the paused main looper, so callbacks posted there can
            // arrive while this thread polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun initWarmsUpAirlinesAndAirportsWithoutTheExcludedCode() {
        // A non-empty search for that airport code shows that the warm-up has filled the
        // repository.
        waitFor { LocalRepository.instance.searchAirports("SIN")?.isNotEmpty() == true }
        val codes = LocalRepository.instance.getAirlines().map { it.code }
        // Sorted, so the test does not depend on the order the repository returns. The excluded
        // code must be absent from the result.
        assertEquals(listOf("AC", "LH", "NH", "OS", "SQ", "UA"), codes.sorted())
        assertEquals("Singapore", LocalRepository.instance.searchAirports("SIN")!!.single().country?.name)
    }

    @Test
    fun flightStatusListsEveryLegWithItsMap() {
        var legs: List<FlightStatus>? = null
        CaltaRixSdk.fetchFlightStatus("900", "UA", date, object : FlightStatusRepository.Callback {
            override fun onSuccess(flightStatuses: List<FlightStatus>?) { legs = flightStatuses }
            // An error ends the wait with an empty list, so the next assertion fails on a clear
            // mismatch instead of timing out.
            override fun onError(error: APIError) { legs = emptyList() }
        })
        waitFor { legs != null }
        assertEquals(listOf("FRA-SFO", "SFO-JFK"), legs!!.map { "${it.scheduledDepartureAirportCode}-${it.scheduledArrivalAirportCode}" })
        // The second leg's map URL is scheme-relative and starts with // instead of a scheme.
        assertEquals("//demotracker.flightview.com/maps/UA900-SFOJFK-20260305.png", legs!![1].mapUrl)
    }

    private class AlertRecorder : EmailAlertRepository.Callback {
        var response: EmailAlertResponse? = null
        var error: String? = null
        override fun onSuccess(response: EmailAlertResponse) { this.response = response }
        override fun onError(errorMessage: String) { error = errorMessage }
    }

    private fun subscribe(email: String, flight: String): AlertRecorder {
        val recorder = AlertRecorder()
        // One fixed departure request. Only the email and flight number change between calls.
        val request = EmailAlertRequest(EmailAlertRequest.FlyingMode.DEPARTURE, "FRA", "UA", flight, date, "", email, "Ada")
        CaltaRixSdk.submitEmailAlert(request, recorder)
        waitFor { recorder.response != null || recorder.error != null }
        return recorder
    }

    @Test
    fun emailAlertSendsTheRequestBodyAndIsRecordedOnce() {
        val first = subscribe("ada@example.com", "900").response!!.registrationRequest!!
        assertEquals("ada@example.com", first.email)
        assertEquals("Ada", first.emailDisplayName)
        assertEquals("en", first.languageCode)
        assertEquals("TEXT", first.contentType)
        assertEquals("fnb.json.ExampleAirlineEmail", first.appId)
        // A second, identical subscription must fail with the server's message instead of
        // registering twice.
        assertEquals("Already registered", subscribe("ada@example.com", "900").error)
    }

    @Test
    fun emailAlertForAnUnknownFlightFailsWithTheServerError() {
        // The server's error text for an unknown flight reaches the callback unchanged.
        assertEquals("No flight UA1 from FRA", subscribe("ada@example.com", "1").error)
    }
}
