/*
 * Groups a named list of flights with an id and two job ids, defines equality by content and
 * parcels itself in its own field order.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable

class Trip(
    var id: Long = 0,
    var name: String = "",
    var arrivalJobId: Int = 0,
    var departureJobId: Int = 0,
    var flights: MutableList<Flight> = mutableListOf()
) : Parcelable {
    /**
     * Only name and flights count for equality, so two Trips that differ just in id or job ids are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Trip -> other.name == name && other.flights == this.flights
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // This stays consistent with equals; a default Trip hashes to 31*0 + 1 = 1, from the
        // empty-string and empty-list hashes.
        return 31 * name.hashCode() + flights.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeInt(arrivalJobId)
        dest.writeInt(departureJobId)
        // The size precedes the flights so createFromParcel can build a list of exactly that many;
        // each Flight is written with flags 0.
        dest.writeInt(flights.size)
        flights.forEach {
            dest.writeParcelable(it, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Trip> {
        override fun createFromParcel(source: Parcel): Trip {
            return Trip(
                id = source.readLong(),
                name = source.readString()!!,
                arrivalJobId = source.readInt(),
                departureJobId = source.readInt(),
                flights = MutableList(source.readInt()) {
                    source.readParcelable<Flight>(Flight::class.java.classLoader)!!
                }
            )
        }

        override fun newArray(size: Int): Array<Trip?> {
            return arrayOfNulls(size)
        }
    }
}
