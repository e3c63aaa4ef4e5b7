/*
 * Checks that FlightSearchFilterModel comes back equal after being written to a Parcel and read
 * from it. One case fills the model in fully; the other sets only a price sign and a price cap.
 * Both go through the roundTrip helper, which writes the model, rewinds the parcel, reads it back
 * with the model's class loader and then recycles it.
 */
package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The filter screen hands its FlightSearchFilterModel back to the results screen in an Intent.
 */
@RunWith(RobolectricTestRunner::class)
class FlightSearchFilterModelParcelTest {

    private fun roundTrip(model: FlightSearchFilterModel): FlightSearchFilterModel {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(model, 0)
        // Reading starts wherever writing stopped unless the position is rewound, so without this
        // step the read would find nothing.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<FlightSearchFilterModel>(FlightSearchFilterModel::class.java.classLoader)!!
        parcel.recycle()
        return back
    }

    @Test
    fun `a filter with airlines and a currency survives a parcel round trip`() {
        val airline = Airline2(12, "Blue Air", "https://img.example/12.png", "OK", true, "Airline")
            .apply { selected = true }
        val currency = Currency2("EUR", "€", ".", ",", false, true, 0, 2)
        val model = FlightSearchFilterModel(
            priceSign = "€", minTime = 300, maxTime = 1380, maxPriceFlight = 950, minPriceFlight = 120,
            direct = true, twoStop = false, oneStop = true, all = false,
            flightList = arrayListOf(airline), airlinesFlight = "Blue Air", currencyFormat = currency
        )

        val back = roundTrip(model)

        assertEquals(model, back)
        // Airline2.equals leaves the selection out
        assertEquals(true, back.flightList.single().selected)
    }

    @Test
    fun `a filter without a currency reads back without one`() {
        // Fields left at their defaults must survive too: the null currency stays null and all
        // keeps its default of true.
        val back = roundTrip(FlightSearchFilterModel(priceSign = "$", maxPriceFlight = 400))
        assertNull(back.currencyFormat)
        assertEquals(400, back.maxPriceFlight)
        assertEquals(true, back.all)
    }
}
