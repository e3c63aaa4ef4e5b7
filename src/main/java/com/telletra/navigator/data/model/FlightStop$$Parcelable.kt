/*
 * Carries a FlightStop through a Parcel in Parceler's id-prefixed format. Each record is an
 * integer id. On an instance's first appearance in the IdentityCollection, the id is followed by
 * its four dates as Serializable values and its airport as a nested Parcelable. write and read
 * walk the fields in the same order (date, actual, scheduled, estimated, airport) and reach them
 * by name through InjectionUtil. That sequence and the name strings must therefore stay in step
 * with FlightStop. This order is not the one FlightStop.writeToParcel uses, so the two layouts
 * cannot read each other's output.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.Date

class `FlightStop$$Parcelable`(private val flightStop: FlightStop) : Parcelable, ParcelWrapper<FlightStop> {
    override fun getParcel(): FlightStop? {
        return flightStop
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(flightStop, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmStatic
        fun read(
            parcel: Parcel,
            cache: IdentityCollection
        ): FlightStop {
            val id = parcel.readInt()
            // A repeated id returns the object already built in this pass; an id whose slot is
            // still reserved stops with ParcelerRuntimeException.
            if (cache.containsKey(id)) {
                if (cache.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return cache.get(id) as FlightStop
            }

            val _new = cache.reserve()
            val any = FlightStop()
            cache.put(_new, any)
            // The as Date? casts accept null, which writeSerializable records for an unset actual
            // or estimated.
            InjectionUtil.setField(FlightStop::class.java, any, "date", parcel.readSerializable() as Date?)
            InjectionUtil.setField(FlightStop::class.java, any, "actual", parcel.readSerializable() as Date?)
            InjectionUtil.setField(FlightStop::class.java, any, "scheduled", parcel.readSerializable() as Date?)
            InjectionUtil.setField(FlightStop::class.java, any, "estimated", parcel.readSerializable() as Date?)
            // The airport is rebuilt by Airport's own Parcelable creator, loaded through this
            // wrapper's class loader.
            InjectionUtil.setField(FlightStop::class.java, any, "airport", parcel.readParcelable<Airport>(`FlightStop$$Parcelable`::class.java.classLoader))
            cache.put(id, any)
            return any
        }

        @JvmStatic
        fun write(
            any: FlightStop,
            parcel: Parcel?,
            parcelFlags: Int,
            cache: IdentityCollection
        ) {
            val id = cache.getKey(any)
            // A -1 from getKey marks an instance not yet written in this pass; a known one is
            // written as its id alone, and read returns the cached object for it.
            if (id != -1) {
                parcel!!.writeInt(id)
            } else {
                parcel!!.writeInt(cache.put(any))
                parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightStop::class.java, any, "date") as Date?)
                parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightStop::class.java, any, "actual") as Date?)
                parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightStop::class.java, any, "scheduled") as Date?)
                parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightStop::class.java, any, "estimated") as Date?)
                parcel.writeParcelable(InjectionUtil.getField(Airport::class.java, FlightStop::class.java, any, "airport") as Airport?, parcelFlags)
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<`FlightStop$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `FlightStop$$Parcelable` {
                return `FlightStop$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`FlightStop$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
    }

}
