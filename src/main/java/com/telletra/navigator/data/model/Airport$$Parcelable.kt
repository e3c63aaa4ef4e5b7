/*
 * Wraps an Airport for Android Parcel transport, copying its fields through Parceler's reflective
 * getField and setField. write and read walk the fields in one fixed order: country, code,
 * lastTimeSelected, distance, latitude, name, id, longitude. A change to one side must be mirrored
 * in the other, or later reads land on the wrong bytes. An IdentityCollection created per
 * top-level call lets a repeated instance be sent as just its integer identity.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException

class `Airport$$Parcelable`(private val airport: Airport) : Parcelable, org.parceler.ParcelWrapper<Airport> {
    override fun getParcel(): Airport = airport
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airport, dest, flags, org.parceler.IdentityCollection())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Airport$$Parcelable`> = object : Parcelable.Creator<`Airport$$Parcelable`> {
            override fun newArray(size: Int): Array<`Airport$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Airport$$Parcelable` = `Airport$$Parcelable`(read(source, org.parceler.IdentityCollection()))
        }

        @JvmStatic
        fun write(airport: Airport, dest: Parcel, flags: Int, identityMap: org.parceler.IdentityCollection) {
            // A result of -1 marks an airport not yet written in this pass; any other value is
            // written alone as a back-reference.
            val airportId = identityMap.getKey(airport)
            if (airportId != -1) {
                dest.writeInt(airportId)
            } else {
                dest.writeInt(identityMap.put(airport))
                // The country goes out through its own Parcelable implementation via
                // writeParcelable, so Country lays out those bytes and they do not use this
                // identity map.
                dest.writeParcelable(org.parceler.InjectionUtil.getField(Country::class.java, Airport::class.java, airport, "country") as Country?, flags)
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Airport::class.java, airport, "code") as String?)
                dest.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.TYPE, Airport::class.java, airport, "lastTimeSelected") as Long)
                dest.writeInt(org.parceler.InjectionUtil.getField(java.lang.Integer.TYPE, Airport::class.java, airport, "distance") as Int)
                // Nullable values carry a -1 marker for null, 1 when a value follows
                if (org.parceler.InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "latitude") == null) {
                    dest.writeInt(-1)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(org.parceler.InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "latitude") as Double)
                }
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Airport::class.java, airport, "name") as String?)
                dest.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.TYPE, Airport::class.java, airport, "id") as Long)
                if (org.parceler.InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "longitude") == null) {
                    dest.writeInt(-1)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(org.parceler.InjectionUtil.getField(Double::class.javaObjectType, Airport::class.java, airport, "longitude") as Double)
                }
            }
        }

        @JvmStatic
        fun read(dest: Parcel, identityMap: org.parceler.IdentityCollection): Airport {
            val identity = dest.readInt()
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get<Airport>(identity)
                }
            } else {
                val reservation = identityMap.reserve()
                val airport = Airport()
                identityMap.put(reservation, airport)
                // The class loader of this wrapper is passed so the Parcel can find the country's
                // creator, and the result is cast back to Country with null kept as null.
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "country", dest.readParcelable<Parcelable>(`Airport$$Parcelable`::class.java.classLoader) as Country?)
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "code", dest.readString())
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "lastTimeSelected", dest.readLong())
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "distance", dest.readInt())
                val latitude: Double?
                if (dest.readInt() < 0) {
                    latitude = null
                } else {
                    latitude = dest.readDouble()
                }
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "latitude", latitude)
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "name", dest.readString())
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "id", dest.readLong())
                val longitude: Double?
                if (dest.readInt() < 0) {
                    longitude = null
                } else {
                    longitude = dest.readDouble()
                }
                org.parceler.InjectionUtil.setField(Airport::class.java, airport, "longitude", longitude)
                // Registering the finished airport under the parcel's identity lets later
                // back-references in the same pass resolve to this instance.
                identityMap.put(identity, airport)
                return airport
            }
        }
    }
}
