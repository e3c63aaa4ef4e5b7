/*
 * Moves a Trip through a Parcel in Parceler's id-prefixed format. write emits an integer id. For
 * an instance new to the IdentityCollection it then writes name, arrivalJobId, id, the flight list
 * and departureJobId. read consumes them in that order and sets them by field name through
 * InjectionUtil. The flight list is a count followed by each Flight as a Parcelable, with -1
 * standing for a null list. This layout is separate from Trip.writeToParcel, whose field order
 * differs.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.ArrayList

class `Trip$$Parcelable`(
    private val trip: Trip
) : Parcelable, ParcelWrapper<Trip> {

    companion object {
        @JvmStatic
        fun read(
            parcel: Parcel,
            cache: IdentityCollection
        ): Trip {
            val id = parcel.readInt()
            // A repeated id returns the Trip already built in this pass, so shared references stay
            // shared; a still-reserved slot ends with ParcelerRuntimeException.
            if (cache.containsKey(id)) {
                if (cache.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return cache.get(id) as Trip
            }
            // The new Trip is cached under a fresh reservation before its fields are read, and
            // under the parcel id once they are set.
            val _new = cache.reserve()
            val any = Trip()
            cache.put(_new, any)
            InjectionUtil.setField(Trip::class.java, any, "name", parcel.readString())
            InjectionUtil.setField(Trip::class.java, any, "arrivalJobId", parcel.readInt())
            InjectionUtil.setField(Trip::class.java, any, "id", parcel.readLong())
            // A count of -1 restores a null list; a count of 2 reads two Flight parcelables into a
            // new ArrayList.
            val length = parcel.readInt()
            val anys: MutableList<Flight?>?
            if (length < 0) {
                anys = null
            } else {
                anys = ArrayList(length)
                for (i in 0 until length) {
                    anys.add(parcel.readParcelable<Flight>(`Trip$$Parcelable`::class.java.classLoader))
                }
            }
            InjectionUtil.setField(Trip::class.java, any, "flights", anys)
            InjectionUtil.setField(Trip::class.java, any, "departureJobId", parcel.readInt())
            cache.put(id, any)
            return any
        }

        @JvmStatic
        fun write(
            any: Trip,
            parcel: Parcel,
            parcelFlags: Int,
            cache: IdentityCollection
        ) {
            val id = cache.getKey(any)
            // getKey returns -1 for a Trip not yet written in this pass; otherwise only its id is
            // written.
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                parcel.writeInt(cache.put(any))
                parcel.writeString(InjectionUtil.getField(String::class.java, Trip::class.java, any, "name") as String?)
                parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Trip::class.java, any, "arrivalJobId") as Int)
                parcel.writeLong(InjectionUtil.getField(java.lang.Long.TYPE, Trip::class.java, any, "id") as Long)
                // The null check pairs with the -1 test in read; a non-null list writes its size,
                // then each Flight with the caller's flags.
                if (InjectionUtil.getField(InjectionUtil.GenericType<List<Flight>>(), Trip::class.java, any, "flights") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(InjectionUtil.getField(
                        InjectionUtil.GenericType<List<Flight>>(),
                        Trip::class.java,
                        any,
                        "flights"
                    ).size)
                    val anyIterator = InjectionUtil.getField(InjectionUtil.GenericType<List<Flight>>(), Trip::class.java, any, "flights").iterator()
                    while (anyIterator.hasNext()) {
                        parcel.writeParcelable(anyIterator.next() as Flight, parcelFlags)
                    }
                }
                // departureJobId comes last, after the list, matching the final field that read
                // consumes.
                parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Trip::class.java, any, "departureJobId") as Int)
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<`Trip$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `Trip$$Parcelable` {
                return `Trip$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Trip$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(trip, dest!!, flags, IdentityCollection())
    }

    override fun getParcel(): Trip = trip

    override fun describeContents(): Int {
        return 0
    }
}
