/*
 * Sends a trip with one flight, one leg and two stops through an Android Parcel, once through its
 * own Parcelable implementation and once wrapped by Parceler, and checks that the nested values
 * come back. throughParcel does the round trip, trip builds the sample and assertSameTrip reads it
 * back down to each stop's dates and airports.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TripParcelTest {

    private fun <T : Parcelable> throughParcel(value: T): Parcelable {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(value, 0)
        // Reading would start where the write ended unless the position is reset to 0; the class
        // loader lets readParcelable find the class named in the parcel.
        parcel.setDataPosition(0)
        return parcel.readParcelable<Parcelable>(javaClass.classLoader)!!.also { parcel.recycle() }
    }

    private fun trip(): Trip {
        val lis = Airport(id = 3, code = "LIS", name = "Lisbon", country = Country(name = "Portugal", code = "PT"))
        val opo = Airport(id = 4, code = "OPO", name = "Porto")
        val leg = Leg("landed", FlightStop(scheduled = Date(1_000), actual = Date(1_500), airport = lis),
            FlightStop(scheduled = Date(5_000), estimated = Date(5_200), airport = opo))
        val flight = Flight(id = 9, flightNumber = "1940", airline = Airline(2, "Tejo Air", "TJ"), legs = mutableListOf(leg))
        return Trip(id = 5, name = "North", flights = mutableListOf(flight))
    }

    private fun assertSameTrip(back: Trip) {
        assertEquals("North", back.name)
        val backLeg = back.flights.single().legs.single()
        // The airline code TJ and the flight number 1940 join to TJ1940.
        assertEquals("TJ1940", back.flights.single().flightNumberIncludingAirlineCode())
        assertEquals(listOf(Date(1_000), Date(1_500), Date(5_000), Date(5_200)),
            listOf(backLeg.departure.scheduled, backLeg.departure.actual, backLeg.arrival.scheduled, backLeg.arrival.estimated))
        assertEquals("Portugal" to "OPO", backLeg.departure.airport.country?.name to backLeg.arrival.airport.code)
    }

    @Test
    fun `a trip parcels itself with its flights, legs and stops`() {
        assertSameTrip(throughParcel(trip()) as Trip)
    }

    @Test
    fun `a trip wrapped with Parceler crosses a parcel with its flights, legs and stops`() {
        // Parcels.wrap gives a Parcelable wrapper around the trip, and unwrap returns the trip
        // read back out of it.
        val back = Parcels.unwrap<Trip>(throughParcel(Parcels.wrap(trip())))

        assertSameTrip(back)
    }
}
