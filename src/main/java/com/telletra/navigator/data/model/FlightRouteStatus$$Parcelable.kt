/*
 * Carries a FlightRouteStatus through an Android Parcel in Parceler's id-prefixed format. write
 * emits an integer id first. For an instance not yet in the IdentityCollection it then writes
 * onTimeStatus, flightAirline and flightNumber, read by reflection. read consumes the same
 * sequence and sets the fields on a new instance. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so instances are shared only within one pass.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `FlightRouteStatus$$Parcelable`(private val flightRouteStatus: FlightRouteStatus) : Parcelable,
    ParcelWrapper<FlightRouteStatus> {
    override fun getParcel(): FlightRouteStatus? {
        return flightRouteStatus
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(flightRouteStatus, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmStatic
        fun read(
            parcel: Parcel,
            cache: IdentityCollection
        ): FlightRouteStatus {
            // An id already cached means this instance was decoded earlier in the pass, so the
            // same object is returned, unless its slot is only reserved.
            val id = parcel.readInt()
            if (cache.containsKey(id)) {
                if (cache.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return cache.get(id) as FlightRouteStatus
            }

            // The new instance is cached under a fresh reservation before its fields are read, and
            // under the parcel id once they are set.
            val _new = cache.reserve()
            val any = FlightRouteStatus()
            cache.put(_new, any)
            // These name strings must match FlightRouteStatus properties, and this order must
            // match write.
            InjectionUtil.setField(FlightRouteStatus::class.java, any, "onTimeStatus", parcel.readString())
            InjectionUtil.setField(FlightRouteStatus::class.java, any, "flightAirline", parcel.readString())
            InjectionUtil.setField(FlightRouteStatus::class.java, any, "flightNumber", parcel.readString())
            cache.put(id, any)
            return any
        }

        @JvmStatic
        fun write(
            any: FlightRouteStatus,
            parcel: Parcel?,
            parcelFlags: Int,
            cache: IdentityCollection
        ) {
            // getKey gives -1 for an instance not yet written; a known one goes out as its id
            // alone.
            val id = cache.getKey(any)
            if (id != -1) {
                parcel!!.writeInt(id)
            } else {
                parcel!!.writeInt(cache.put(any))
                parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteStatus::class.java, any, "onTimeStatus"))
                parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteStatus::class.java, any, "flightAirline"))
                parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteStatus::class.java, any, "flightNumber"))
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<`FlightRouteStatus$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `FlightRouteStatus$$Parcelable` {
                return `FlightRouteStatus$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`FlightRouteStatus$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
    }

}
