/*
 * Copies a Country into a Parcel and back, either on its own through writeToParcel and CREATOR or
 * nested inside an Airport record through the public companion write and read with the caller's
 * identity table. Each record begins with an int key, and a key already in the table replaces the
 * record, so a country shared within one parcel is written once and read back as a single
 * instance. Fields follow in the order code, name, id on both sides.
 */
package com.telletra.baggagelocator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.ParcelerRuntimeException

@Suppress("RedundantVisibilityModifier")
public class CountryParcelable(private var country: Country?) : Parcelable, org.parceler.ParcelWrapper<Country> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(country, dest, flags, org.parceler.IdentityCollection())
    }

    override fun getParcel(): Country? {
        return this.country
    }

    companion object {

        /**
         * Android reads CREATOR as a static field by name, so the annotation is needed.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<CountryParcelable> = object : Parcelable.Creator<CountryParcelable> {

            override fun createFromParcel(parcel: Parcel): CountryParcelable? {
                return CountryParcelable(read(parcel, org.parceler.IdentityCollection()))
            }

            override fun newArray(size: Int): Array<CountryParcelable?> {
                return arrayOfNulls(size)
            }

        }

        @JvmStatic
        fun write(country: Country?, parcel: Parcel, flags: Int, identity: org.parceler.IdentityCollection) {
            // An instance already written to this parcel is stored as a reference only
            val countryReference = identity.getKey(country)
            if (countryReference != -1) {
                parcel.writeInt(countryReference)
                return
            }

            parcel.writeInt(identity.put(country))

            parcel.writeString(country!!.code)
            parcel.writeString(country.name)
            parcel.writeLong(country.id)

        }

        @JvmStatic
        fun read(parcel: Parcel, identity: org.parceler.IdentityCollection): Country? {
            val id = parcel.readInt()
            // A known key returns the existing instance, while a key that is still only reserved
            // means that instance is being read right now, so reading it again would loop and
            // instead stops with an exception.
            if (identity.containsKey(id)) {
                if (identity.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(id) as Country?
            }
            val country_ = identity.reserve()
            val country = Country()
            identity.put(country_, country)

            org.parceler.InjectionUtil.setField(Country::class.java, country, "code", parcel.readString())
            org.parceler.InjectionUtil.setField(Country::class.java, country, "name", parcel.readString())
            org.parceler.InjectionUtil.setField(Country::class.java, country, "id", parcel.readLong())
            identity.put(id, country)
            return country
        }
    }

}
