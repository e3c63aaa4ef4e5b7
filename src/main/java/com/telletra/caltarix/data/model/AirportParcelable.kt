/*
 * Converts an Airport, together with its Country, to and from a Parcel. Each write begins with an
 * identity int. A known instance writes only its key. A new one writes, in order: country, code,
 * lastTimeSelected, distance, latitude, name, id and longitude. Each nullable coordinate is stored
 * as an int marker, -1 for null or 1 followed by the double. read rebuilds the object in the same
 * order. It reserves an identity slot before reading the nested country and caches the finished
 * object under its identity. The country goes through Country$$Parcelable with the same
 * IdentityCollection.
 */
package com.telletra.caltarix.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * The wrapped airport may be null. getParcel returns it unchanged.
 */
open class `Airport$$Parcelable`(private var airport: Airport?) : Parcelable, ParcelWrapper<Airport> {
    companion object CREATOR : Parcelable.Creator<`Airport$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `Airport$$Parcelable` {
            return `Airport$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`Airport$$Parcelable`?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Airport? {
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(identity) as Airport?
            }
            // The slot is reserved before the country is read, so a nested back-reference to this
            // airport is detected as a loop and throws.
            val reservation = identityMap.reserve()
            val airport = Airport()
            identityMap.put(reservation, airport)
            // The country comes first because write emits it first. The shared identityMap lets
            // the country reader resolve identities already seen.
            InjectionUtil.setField(Airport::class.java, airport, "country", `Country$$Parcelable`.read(parcel, identityMap))
            InjectionUtil.setField(Airport::class.java, airport, "code", parcel.readString())
            InjectionUtil.setField(Airport::class.java, airport, "lastTimeSelected", parcel.readLong())
            InjectionUtil.setField(Airport::class.java, airport, "distance", parcel.readInt())
            // A negative marker means the value was written as null.
            val latitude: Double? = if (parcel.readInt() < 0) null else parcel.readDouble()
            InjectionUtil.setField(Airport::class.java, airport, "latitude", latitude)
            InjectionUtil.setField(Airport::class.java, airport, "name", parcel.readString())
            InjectionUtil.setField(Airport::class.java, airport, "id", parcel.readLong())
            // Any non-negative marker counts as present. write only emits 1 for present and -1 for
            // null, so this agrees with the negative check used for latitude.
            val longitude: Double? = if (parcel.readInt() >= 0) parcel.readDouble() else null
            InjectionUtil.setField(Airport::class.java, airport, "longitude", longitude)
            // Caching under the real identity lets later references to the same key return this
            // instance.
            identityMap.put(identity, airport)
            return airport
        }

        @JvmStatic
        fun write(airport: Airport?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A key of -1 means the airport has not been written in this call.
            val key = identityMap.getKey(airport)
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                parcel.writeInt(identityMap.put(airport))
                // The country is written with the same identityMap so its identity keys line up
                // with what read expects.
                `Country$$Parcelable`.write(InjectionUtil.getField(Country::class.java, Airport::class.java, airport, "country"), parcel, flags,
                    identityMap)
                parcel.writeString(InjectionUtil.getField(String::class.java, Airport::class.java, airport, "code"))
                parcel.writeLong(InjectionUtil.getField(Long::class.javaPrimitiveType, Airport::class.java, airport, "lastTimeSelected"))
                parcel.writeInt(InjectionUtil.getField(Int::class.javaPrimitiveType, Airport::class.java, airport, "distance"))
                // A null latitude writes only the -1 marker. Otherwise the marker 1 is followed by
                // the double, which is the layout read checks for.
                if (InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "latitude") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "latitude"))
                }
                parcel.writeString(InjectionUtil.getField(String::class.java, Airport::class.java, airport, "name"))
                parcel.writeLong(InjectionUtil.getField(Long::class.javaPrimitiveType, Airport::class.java, airport, "id"))
                // Longitude uses the same marker scheme and comes last, matching the final read
                // step.
                if (InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "longitude") == null) {
                    parcel.writeInt(-1)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "longitude"))
                }
            }
        }
    }

    /**
     * A fresh IdentityCollection is used on every call, so identity sharing spans only this
     * airport and its country.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airport, dest, flags, IdentityCollection())
    }

    override fun getParcel(): Airport? {
        return airport
    }

    override fun describeContents(): Int {
        return 0
    }
}
