/*
 * Wraps a Country for Android Parcel transport, writing code, name and id through Parceler's
 * reflective field access and reading them back in that same order. The first time an instance
 * appears in a pass, it is written as a fresh identity followed by its fields. A repeat is written
 * as the identity alone, and read rebuilds or reuses the object to match.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException

class `Country$$Parcelable`(private val country: Country) : Parcelable, org.parceler.ParcelWrapper<Country> {
    override fun getParcel(): Country = country
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(country, dest, flags, org.parceler.IdentityCollection())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Country$$Parcelable`> = object : Parcelable.Creator<`Country$$Parcelable`> {
            override fun newArray(size: Int): Array<`Country$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Country$$Parcelable` = `Country$$Parcelable`(read(source, org.parceler.IdentityCollection()))
        }

        @JvmStatic
        fun write(country: Country, dest: Parcel, flags: Int, identityMap: org.parceler.IdentityCollection) {
            // getKey returns -1 for a country that has not been written in this pass.
            val countryId = identityMap.getKey(country)
            if (countryId != -1) {
                dest.writeInt(countryId)
            } else {
                dest.writeInt(identityMap.put(country))
                // The order code, name, id must stay in step with read below.
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Country::class.java, country, "code") as String?)
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Country::class.java, country, "name") as String?)
                dest.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.TYPE, Country::class.java, country, "id") as Long)
            }
        }

        @JvmStatic
        fun read(dest: Parcel, identityMap: org.parceler.IdentityCollection): Country {
            val identity = dest.readInt()
            if (identityMap.containsKey(identity)) {
                // A reserved identity means the object is not finished yet, so it cannot be
                // returned and reading stops with an exception.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get<Country>(identity)
                }
            } else {
                // The blank Country is reserved and stored first, then filled, then mapped under
                // the parcel's identity so later back-references find it.
                val reservation = identityMap.reserve()
                val country = Country()
                identityMap.put(reservation, country)
                org.parceler.InjectionUtil.setField(Country::class.java, country, "code", dest.readString())
                org.parceler.InjectionUtil.setField(Country::class.java, country, "name", dest.readString())
                org.parceler.InjectionUtil.setField(Country::class.java, country, "id", dest.readLong())
                identityMap.put(identity, country)
                return country
            }
        }
    }
}
