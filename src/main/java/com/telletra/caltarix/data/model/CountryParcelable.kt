/*
 * Converts a Country to Parcel data and back, wrapping a nullable instance as both a Parcelable
 * and a Parceler wrapper. writeToParcel and createFromParcel each start a new identity collection
 * and pass it to the static write and read, which share it for one pass. write emits an int id,
 * then code, name and id, and read must consume int, string, string, long in that same order.
 */
package com.telletra.caltarix.data.model

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException
import org.parceler.ParcelWrapper

class `Country$$Parcelable`(private val country: Country?) : Parcelable, ParcelWrapper<Country> {

    override fun getParcel(): Country? {
        return country
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each top-level write gets a fresh org.parceler.IdentityCollection, and createFromParcel reads with a
        // fresh one too, so both sides start from the same state.
        `Country$$Parcelable`.write(country, parcel, flags, org.parceler.IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name becomes the static CREATOR field that Parcel looks up to rebuild this
     * wrapper.
     */
    companion object CREATOR : Parcelable.Creator<`Country$$Parcelable`> {
        /**
         * Rebuilds a Country from the stream, or returns the instance already built for a repeated
         * id; the reads after the id must match write's order exactly.
         */
        @JvmStatic
        fun read(parcel: Parcel, identityMap: org.parceler.IdentityCollection): Country? {
            val unwrappedId = parcel.readInt()
            if (identityMap.containsKey(unwrappedId)) {
                // A reserved but not yet filled id means a reference cycle during construction
                if (identityMap.isReserved(unwrappedId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get(unwrappedId) as Country?
                }
            } else {
                // The new instance sits in a reserved slot before its fields are read, and is
                // stored under the stream's id once they are set.
                val assignedId = identityMap.reserve()
                val country = Country()
                identityMap.put(assignedId, country)
                org.parceler.InjectionUtil.setField(Country::class.java, country, "code", parcel.readString())
                org.parceler.InjectionUtil.setField(Country::class.java, country, "name", parcel.readString())
                org.parceler.InjectionUtil.setField(Country::class.java, country, "id", parcel.readLong())
                identityMap.put(unwrappedId, country)
                return country
            }
        }

        /**
         * The first time an item is seen, this writes a new id and then its three fields (int,
         * string, string, long); each later time in the same collection, it writes only the
         * earlier id.
         */
        @JvmStatic
        fun write(item: Country?, parcel: Parcel, flags: Int, identityMap: org.parceler.IdentityCollection) {
            val assignedId = identityMap.getKey(item)
            if (assignedId != -1) {
                parcel.writeInt(assignedId)
            } else {
                parcel.writeInt(identityMap.put(item))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, Country::class.java, item, "code"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, Country::class.java, item, "name"))
                // java.lang.Long.TYPE asks for the primitive long field, which writeLong stores.
                parcel.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.TYPE, Country::class.java, item, "id"))
            }
        }

        override fun createFromParcel(parcel: Parcel): `Country$$Parcelable` {
            return `Country$$Parcelable`(`Country$$Parcelable`.read(parcel, org.parceler.IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`Country$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }
}
