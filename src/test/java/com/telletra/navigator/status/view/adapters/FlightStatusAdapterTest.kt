/*
 * Tests FlightStatusAdapter's cards against loaded flights. load asks FlightStatusLoader for one
 * flight on a given day, adds a loaded flight to FlightLegStore, and waits until either callback
 * has fired, so a failed load simply adds nothing. Three loaded flights plus one hand-built
 * flight, whose only leg has status "retry", fill the store. The adapter receives the store's legs
 * and two lambdas that record retry and track clicks. A tall, laid-out RecyclerView binds every
 * card so that text, visibility and clicks can be checked by flight number.
 */
package com.telletra.navigator.status.view.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightLegDetailed
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.web.FlightStatusLoader
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.session.FlightLegStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FlightStatusAdapterTest {

    @After
    fun stopServer() {
        StandInServer.stop()
        FlightLegStore.clear()
    }

    private fun load(airline: String, number: String, day: Calendar) {
        var done = false
        // Calendar.MONTH is zero-based, so one is added; January is 0 and is sent as 1.
        FlightStatusLoader.loadFlightStatus(number, airline, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
            day.get(Calendar.DAY_OF_MONTH), object : FlightStatusLoader.FlightDetailsCallback {
                override fun onFlightLoaded(flight: Flight) { FlightLegStore.addFlight(flight); done = true }
                override fun onErrorMessage(message: String) { done = true }
            }, false)
        awaitMain { done }
    }

    @Test
    fun `cards show scheduled, delayed and cancelled legs, and a failed leg retries`() {
        StandInServer.start()
        // Tomorrow's date is used for all three loads.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        load("LH", "400", tomorrow)
        load("TK", "1590", tomorrow)
        load("LH", "430", tomorrow)
        // A leg with status "retry" is added directly so that the card's failed-load state can be
        // tested.
        FlightLegStore.addFlight(Flight(flightNumber = "941", legs = mutableListOf(Leg(status = "retry"))))
        val retried = mutableListOf<FlightLegDetailed>()
        val tracked = mutableListOf<FlightLegDetailed>()
        // The first lambda receives retry clicks and the second receives track clicks, as the
        // clicks below confirm.
        val adapter = FlightStatusAdapter({ retried += it }, { tracked += it }, Orientation.VERTICAL)
        adapter.flightLegs = FlightLegStore.legs

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // A height of up to 8000 pixels lets all four cards be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 8000)
        // Positions come from FlightLegStore.legs, on the expectation that the adapter keeps the
        // store's order.
        fun card(number: String) = list.findViewHolderForAdapterPosition(FlightLegStore.legs.indexOfFirst { it.flightNumber == number })!!.itemView
        fun text(card: View, id: Int) = card.findViewById<TextView>(id).text.toString()

        assertEquals("Scheduled", text(card("400"), ViewIds.textViewStatus))
        assertEquals("Delayed", text(card("1590"), ViewIds.textViewStatus))
        assertEquals("Cancelled", text(card("430"), ViewIds.textViewStatus))
        // A cancelled leg hides its track button and shows "-" instead of a departure hour.
        assertEquals(View.GONE, card("430").findViewById<View>(ViewIds.trackBtn).visibility)
        assertEquals("-", text(card("430"), ViewIds.textViewDepartureHour))

        card("400").findViewById<View>(ViewIds.trackBtn).performClick()
        // Only the clicked leg, flight 400, is passed to the track callback.
        assertEquals(listOf("400"), tracked.map { it.flightNumber })

        val failed = card("941")
        assertEquals(View.VISIBLE, failed.findViewById<View>(ViewIds.retryView).visibility)
        failed.findViewById<View>(ViewIds.retryButton).performClick()
        assertEquals(listOf("941"), retried.map { it.flightNumber })
        // After the retry click, the leg's status in the store changes from "retry" to "loading",
        // and the leg is passed to the retry callback.
        assertEquals("loading", FlightLegStore.legs.first { it.flightNumber == "941" }.status)
    }
}
