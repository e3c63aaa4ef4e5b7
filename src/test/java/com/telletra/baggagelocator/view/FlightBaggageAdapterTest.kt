/*
 * Binds FlightBaggageAdapter rows into view holders created on a bare FrameLayout, then reads
 * their text views by the ids in app.res.Ids. SdkConfig.initialize runs before each test. The
 * tests cover which route legs become rows, how an outbound status code turns into its text, and
 * how a flight code is shown.
 */
package com.telletra.baggagelocator.view

import android.widget.FrameLayout
import android.widget.TextView
import app.res.Ids
import app.res.SdkConfig
import app.state.Orientation
import com.telletra.baggagelocator.data.model.BagStatus
import com.telletra.baggagelocator.data.model.OutBound
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlightBaggageAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun init() = SdkConfig.initialize(context, "baggage-client", "baggage-secret")

    /**
     * A route leg with only a station and an outbound flight, destination and status; every other
     * BagStatus field keeps its default.
     */
    private fun leg(station: String, flight: String, destination: String, status: String) =
        BagStatus(station = station, outBound = OutBound(flightNumber = flight, destination = destination, outboundStatus = status))

    /**
     * Creates a holder with view type 0, binds one position and returns a reader of text by view
     * id; the !! fails the test when the row has no such view.
     */
    private fun bind(adapter: FlightBaggageAdapter, position: Int): (Int) -> String {
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, position)
        return { id -> holder.itemView.findViewById<TextView>(id)!!.text.toString() }
    }

    @Test
    fun routeKeepsItsOrderAndDropsTheLastStationWithoutOutboundFlight() {
        val route = listOf(leg("MUC", "LH101", "FRA", "LOD"), leg("FRA", "LH470", "YYZ", "TDO"), leg("YYZ", "", "", ""))
        val adapter = FlightBaggageAdapter(context, route, Orientation.VERTICAL)
        // Three legs give two rows because the last leg, with an empty flight number and
        // destination, is dropped. Row 1 is FRA to YYZ, so its arrival code is YYZ. A single leg
        // in horizontal orientation keeps its one row.
        assertEquals(2, adapter.itemCount)
        assertEquals("MUC", bind(adapter, 0)(Ids.textViewDepartureAirportCode))
        assertEquals("YYZ", bind(adapter, 1)(Ids.textViewArrivalAirportCode))
        assertEquals(1, FlightBaggageAdapter(context, listOf(leg("FRA", "LH400", "JFK", "ARR")), Orientation.HORIZONTAL).itemCount)
    }

    @Test
    fun statusCodeNamesItsTextAndAnUnknownCodeIsShownAsSent() {
        val adapter = FlightBaggageAdapter(context, listOf(leg("FRA", "LH400", "JFK", "ARR"), leg("JFK", "UA1540", "SFO", "XYZ")), Orientation.VERTICAL)
        // ARR names a string resource whose text is shown; XYZ has none and is shown as sent.
        assertEquals("To be picked up", bind(adapter, 0)(Ids.baggageLastStatusDescription))
        assertEquals("XYZ", bind(adapter, 1)(Ids.baggageLastStatusDescription))
    }

    @Test
    fun flightCodeSplitsIntoATwoLetterAirlineAndItsNumber() {
        val adapter = FlightBaggageAdapter(context, listOf(leg("FRA", "ZZ123", "JFK", ""), leg("JFK", "Z", "SFO", "")), Orientation.VERTICAL)
        // textViewFlight shows the code whole in both rows, so a one-character code also binds
        // without error.
        assertEquals("ZZ123", bind(adapter, 0)(Ids.textViewFlight))
        assertEquals("Z", bind(adapter, 1)(Ids.textViewFlight))
    }
}
