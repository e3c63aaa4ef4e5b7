/*
 * Runs FlightFormActivity under Robolectric with StandInServer answering its lookups, then reads
 * the flight it hands back in its result intent. Each test builds the activity from an intent that
 * carries a Parceler-wrapped Trip in TRIP_EXTRA. It waits until the airline spinner's adapter has
 * items, then drives the form through its views, its menu or the back key. A saved flight comes
 * back in FLIGHT_EXTRA and is read with Parcels.unwrap. The server is started before each test and
 * stopped after it.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.widget.EditText
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.data.model.AdditionalInfo
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.ClassType
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.awaitMain
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FlightFormActivityTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun aFlightOfTodayFillsItsAirportsFromItsStatusAndReturnsWithItsSchedule() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FlightFormActivity::class.java)
            .putExtra(FlightFormActivity.TRIP_EXTRA, Parcels.wrap(Trip(name = "Chicago")))
        val activity = Robolectric.buildActivity(FlightFormActivity::class.java, intent).setup().get()
        val airlines = activity.findViewById<MaterialSpinner>(R.id.spinnerAirlines)
        // Airlines load asynchronously. Reading the adapter before it has items would make first()
        // below throw.
        awaitMain { (airlines.adapter?.count ?: 0) > 0 }
        // Lufthansa is found by airline code rather than by a fixed position in the list.
        val lufthansa = (0 until airlines.adapter.count).first { (airlines.adapter.getItem(it) as Airline).code == "LH" }
        // MaterialSpinner puts its hint row at position 0, so adapter index i is spinner position
        // i + 1.
        airlines.setSelection(lufthansa + 1)
        // Runs the selection work posted to the main looper before the flight number is entered.
        shadowOf(Looper.getMainLooper()).idle()

        // today is within two days: the flight status fills From and To
        val number = activity.findViewById<EditText>(R.id.editFlightNumber)
        number.requestFocus()
        number.setText("400")
        // The status lookup follows this date click. The wait below holds until its answer has
        // filled the To field.
        activity.findViewById<TextView>(R.id.textDepartureDate).performClick()
        val from = activity.findViewById<TextView>(R.id.textDepartureAirport)
        val to = activity.findViewById<TextView>(R.id.textArrivalAirport)
        awaitMain { to.text.isNotEmpty() }
        // Airports display as the name followed by the code in parentheses.
        assertEquals("Frankfurt (FRA)", from.text.toString())
        assertEquals("Chicago (ORD)", to.text.toString())

        // To picked again through the airport search; saving looks the flight up in the day's search
        // and returns it with its leg
        to.performClick()
        // Clicking To starts AirportSearchActivity for a result, and the shadow captures that
        // intent so the test can answer it.
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AirportSearchActivity::class.java.name, asked.intent.component!!.className)
        // The answer carries a Parceler-wrapped Airport under the AIRPORT key. It replaces the
        // status's Chicago with O'Hare.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(Airport(name = "O'Hare", code = "ORD"))))
        assertEquals("O'Hare (ORD)", to.text.toString())
        // Save sits in the bar
        barAction(activity, R.string.trip_menu_save).performClick()
        // Saving first looks the flight up in the day's search, so the activity finishes
        // asynchronously.
        awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val flight = Parcels.unwrap<Flight>(shadowOf(activity).resultIntent.getParcelableExtra<Parcelable>(FlightFormActivity.FLIGHT_EXTRA))
        // The returned number joins the airline code and the flight number: LH and 400 give LH400.
        assertEquals("LH400", flight.flightNumberIncludingAirlineCode())
        // One leg, FRA to ORD, comes back with the flight.
        assertEquals(listOf("FRA" to "ORD"), flight.legs.map { it.departure.airport.code to it.arrival.airport.code })
    }

    @Test
    fun aFlightIsSavedAgainWithTheCabinClassItWasSavedWith() {
        // Opens one activity per cabin class code from ClassType.all(). Each is opened on an
        // existing flight passed in FLIGHT_EXTRA.
        for (cabin in ClassType.all().map { it.code }) {
            // The flight departs now. Its cabin class is the only field that changes between
            // iterations.
            val flight = tripFlight("400", 0).apply { additionalInfo = AdditionalInfo(cabinClass = cabin) }
            val intent = Intent(RuntimeEnvironment.getApplication(), FlightFormActivity::class.java)
                .putExtra(FlightFormActivity.TRIP_EXTRA, Parcels.wrap(Trip(name = "Chicago")))
                .putExtra(FlightFormActivity.FLIGHT_EXTRA, Parcels.wrap(flight))
            val activity = Robolectric.buildActivity(FlightFormActivity::class.java, intent).setup().get()
            val airlines = activity.findViewById<MaterialSpinner>(R.id.spinnerAirlines)
            awaitMain { (airlines.adapter?.count ?: 0) > 0 }
            // Runs pending main-looper work so the form is filled from the passed flight before
            // saving.
            shadowOf(Looper.getMainLooper()).idle()
            // Here Save is pressed through the menu item id rather than through the bar view.
            shadowOf(activity).clickMenuItem(R.id.item_save)
            awaitMain { activity.isFinishing }
            val saved = Parcels.unwrap<Flight>(shadowOf(activity).resultIntent.getParcelableExtra<Parcelable>(FlightFormActivity.FLIGHT_EXTRA))
            // Every code survives the round trip, not only a default one.
            assertEquals(cabin, saved.additionalInfo.cabinClass)
        }
    }

    @Test
    fun leavingAnIncompleteFormClosesItWithoutAFlight() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FlightFormActivity::class.java)
            .putExtra(FlightFormActivity.TRIP_EXTRA, Parcels.wrap(Trip(name = "Chicago")))
        val activity = Robolectric.buildActivity(FlightFormActivity::class.java, intent).setup().get()
        // A flight number alone leaves the form incomplete.
        activity.findViewById<EditText>(R.id.editFlightNumber).setText("400")
        // Back on an incomplete form finishes the activity at once with RESULT_CANCELED. No looper
        // idle is needed before the check.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
