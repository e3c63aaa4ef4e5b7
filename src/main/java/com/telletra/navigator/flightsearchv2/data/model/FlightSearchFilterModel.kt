/*
 * Holds the flight search filter state: a price sign, time and price ranges, stop options, an
 * airline list with a label, and an optional currency. It carries the Parceler annotation and also
 * implements Parcelable by hand. writeToParcel and the private Parcel constructor must keep one
 * order: the sign, four ints, four flags as ints, the airline count and each airline, the label,
 * and the currency.
 */
package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import android.os.Parcelable

// Parceler generates FlightSearchFilterModel$$Parcelable from this annotation.
@org.parceler.Parcel
data class FlightSearchFilterModel (

    var priceSign : String = "",

    var minTime : Int = 0,
    var maxTime : Int = 0,

    var maxPriceFlight : Int = 0,
    var minPriceFlight : Int = 0,


    var direct : Boolean = false,
    var twoStop : Boolean = false,
    var oneStop : Boolean = false,

    var all : Boolean = true,

    var flightList : ArrayList<Airline2>  = arrayListOf(),
    var airlinesFlight : String = "All",
    var currencyFormat: Currency2? = null

) : Parcelable {


    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        ArrayList<Airline2>().apply {
            // The count is read once before the loop, and any entry that comes back null is
            // skipped, so the list can end up shorter than the count.
            for (i in 0 until source.readInt()) {

                source.readParcelable<Airline2>(FlightSearchFilterModel::class.java.classLoader)?.let {
                    add(it)
                }
            }
        },
        source.readString()!!,
        source.readParcelable<Currency2>(FlightSearchFilterModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(priceSign)

        dest.writeInt(minTime)
        dest.writeInt(maxTime)
        dest.writeInt(maxPriceFlight)
        dest.writeInt(minPriceFlight)

        // Each flag takes a full int, 1 or 0, and the constructor reads any nonzero value as true.
        dest.writeInt((if (direct) 1 else 0))
        dest.writeInt((if (twoStop) 1 else 0))
        dest.writeInt((if (oneStop) 1 else 0))
        dest.writeInt((if (all) 1 else 0))

        dest.writeInt(this.flightList.size)
        this.flightList.forEach {
            dest.writeParcelable(it, flags)
        }

        dest.writeString(airlinesFlight)

        // A null currency is written as a null marker, and readParcelable then returns null.
        dest.writeParcelable(currencyFormat, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FlightSearchFilterModel> = FilterModelCreator()

        class FilterModelCreator : Parcelable.Creator<FlightSearchFilterModel> {
            override fun createFromParcel(source: Parcel): FlightSearchFilterModel  = FlightSearchFilterModel(source)
            override fun newArray(size: Int): Array<FlightSearchFilterModel?> = arrayOfNulls(size)
        }

    }
}
