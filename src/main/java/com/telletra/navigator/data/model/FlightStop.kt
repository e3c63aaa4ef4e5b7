/*
 * Models one end of a flight: scheduled, estimated and actual times plus the airport. Helpers pick
 * the most reliable time and compare it with now, and the class implements its own Parcelable
 * format.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import com.telletra.navigator.util.convertFromTimezone
import java.util.Date

data class FlightStop(
    var date: Date = Date(),
    var scheduled: Date = Date(),
    var actual: Date? = null,
    var estimated: Date? = null,
    var airport: Airport = Airport()
) : Parcelable {

    /**
     * Prefers actual, then estimated, then scheduled; with actual null and estimated set,
     * estimated is returned.
     */
    fun getBestDate(): Date = actual ?: estimated ?: scheduled

    fun getBestDateInAirportTimeZone(): Date {
        // Copying the Date keeps convertFromTimezone from touching the stored field, whatever it
        // does to its receiver.
        val bestDate = Date(getBestDate().time)
        bestDate.convertFromTimezone(airport.code)

        return bestDate
    }

    fun isFuture(): Boolean {
        val bestDate = Date(getBestDate().time)
        bestDate.convertFromTimezone(airport.code)

        return bestDate.after(Date())
    }

    /**
     * Like isFuture, this converts a copy first; a converted time equal to now to the millisecond
     * makes both isPast and isFuture false.
     */
    fun isPast(): Boolean {
        val bestDate = Date(getBestDate().time)
        bestDate.convertFromTimezone(airport.code)

        return bestDate.before(Date())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel: date, scheduled, actual, estimated,
     * airport.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(date)
        dest.writeSerializable(scheduled)
        dest.writeSerializable(actual)
        dest.writeSerializable(estimated)
        dest.writeParcelable(airport, 0)
    }

    companion object CREATOR : Parcelable.Creator<FlightStop> {
        override fun createFromParcel(source: Parcel): FlightStop {
            return FlightStop(

                date = source.readSerializable() as Date,
                scheduled = source.readSerializable() as Date,
                actual = source.readSerializable() as Date?,
                estimated = source.readSerializable() as Date?,
                airport = source.readParcelable(Airport::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<FlightStop?> {
            return arrayOfNulls(size)
        }
    }

}
