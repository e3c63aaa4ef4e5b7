/*
 * Converts an Airline to and from a Parcel. Each write begins with an identity int from
 * IdentityCollection. An instance already in the map writes only its key. A new instance writes
 * the key, then code, name, logo and id. read mirrors this: a known identity returns the cached
 * object. A new identity reserves a slot, creates an empty Airline, then fills its fields by
 * reflection in the same order. writeToParcel and createFromParcel each use a fresh
 * IdentityCollection, so shared instances are recognised only within one top-level call.
 */
package com.telletra.caltarix.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * The wrapped airline may be null. getParcel returns it as given.
 */
open class `Airline$$Parcelable`(private var airline: Airline?) : Parcelable, ParcelWrapper<Airline> {
    companion object CREATOR : Parcelable.Creator<`Airline$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `Airline$$Parcelable` {
            return `Airline$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`Airline$$Parcelable`?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Airline? {
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(identity) as Airline?
            }
            // The slot is reserved before the fields are read, so a nested reference back to this
            // identity hits isReserved and throws instead of recursing.
            val reservation = identityMap.reserve()
            val airline = Airline()
            identityMap.put(reservation, airline)
            // Fields must be read in exactly the order write emits them: code, name, logo, id.
            // Reordering either side misreads the parcel.
            InjectionUtil.setField(Airline::class.java, airline, "code", parcel.readString())
            InjectionUtil.setField(Airline::class.java, airline, "name", parcel.readString())
            InjectionUtil.setField(Airline::class.java, airline, "logo", parcel.readString())
            InjectionUtil.setField(Airline::class.java, airline, "id", parcel.readLong())
            // Mapping the real identity to the built object lets later occurrences of the same key
            // return this instance.
            identityMap.put(identity, airline)
            return airline
        }

        @JvmStatic
        fun write(airline: Airline?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey returns -1 for an instance not yet written in this call.
            val key = identityMap.getKey(airline)
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                // put assigns and returns a new key. The key is written before the fields, which
                // is where read expects it.
                parcel.writeInt(identityMap.put(airline))
                parcel.writeString(InjectionUtil.getField(String::class.java, Airline::class.java, airline, "code"))
                parcel.writeString(InjectionUtil.getField(String::class.java, Airline::class.java, airline, "name"))
                parcel.writeString(InjectionUtil.getField(String::class.java, Airline::class.java, airline, "logo"))
                parcel.writeLong(InjectionUtil.getField(Long::class.javaPrimitiveType, Airline::class.java, airline, "id"))
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airline, dest, flags, IdentityCollection())
    }

    override fun getParcel(): Airline? {
        return airline
    }

    override fun describeContents(): Int {
        return 0
    }
}
