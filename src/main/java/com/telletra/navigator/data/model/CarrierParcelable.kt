/*
 * Wraps a Carrier for the Parceler library by writing and reading its fields by hand in one fixed
 * order. Each carrier in the stream is marked with an integer identity. The first time an instance
 * appears, all of its fields follow the identity. When the same instance appears again, only the
 * identity is written, and read returns the instance it already built. The IdentityCollection is
 * created fresh for each top-level write or read, so identities are only shared inside one parcel.
 * Fields are set by reflection through InjectionUtil, which lets read fill in the val properties
 * of a Carrier that was first built with its defaults.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Carrier$$Parcelable`(private val carrier: Carrier?) : Parcelable, ParcelWrapper<Carrier> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Starts a new identity collection, so each parcel numbers its carriers independently.
        write(carrier, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): Carrier? = carrier

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Carrier$$Parcelable`> = object : Parcelable.Creator<`Carrier$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `Carrier$$Parcelable` =
                    `Carrier$$Parcelable`(read(parcel, IdentityCollection()))

            // The slots start out null and are filled by the Android framework.
            override fun newArray(size: Int): Array<`Carrier$$Parcelable`?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Carrier {
            // The identity is always the first int of an entry, and it tells a back-reference
            // apart from a full record.
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                // A reserved identity belongs to an instance that is still being built, and the
                // code treats meeting it again as a loop.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                // A back-reference has no field data after it, so the instance built earlier is
                // returned without reading anything more.
                return identityMap.get<Carrier>(identity)
            }
            // the instance is registered before its fields are read so that references back to it resolve
            val reservation = identityMap.reserve()
            val carrier = Carrier()
            identityMap.put(reservation, carrier)
            // Fields are read in the same order that write stores them, which is code, imageURL,
            // isSelected, name, displayCode and then id, and changing either side alone would
            // shift every value that follows.
            InjectionUtil.setField(Carrier::class.java, carrier, "code", parcel.readString())
            InjectionUtil.setField(Carrier::class.java, carrier, "imageURL", parcel.readString())
            // isSelected travels as an int, where 1 means true and any other value means false.
            val selected = parcel.readInt() == 1
            InjectionUtil.setField(Carrier::class.java, carrier, "isSelected", selected)
            InjectionUtil.setField(Carrier::class.java, carrier, "name", parcel.readString())
            InjectionUtil.setField(Carrier::class.java, carrier, "displayCode", parcel.readString())
            InjectionUtil.setField(Carrier::class.java, carrier, "id", parcel.readLong())
            // Registers the carrier under the identity read from the stream, so later
            // back-references in the same parcel resolve to this instance.
            identityMap.put(identity, carrier)
            return carrier
        }

        @JvmStatic
        fun write(carrier: Carrier?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A result of -1 means this instance has not been written yet in this parcel, and any
            // other value is its earlier identity, which gets written alone.
            val identity = identityMap.getKey(carrier)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                // Writes the newly assigned identity before the fields, which matches how read
                // expects each full entry to start.
                parcel.writeInt(identityMap.put(carrier))
                parcel.writeString(InjectionUtil.getField(String::class.java, Carrier::class.java, carrier, "code"))
                parcel.writeString(InjectionUtil.getField(String::class.java, Carrier::class.java, carrier, "imageURL"))
                // Stores the Boolean as 1 or 0, to match the comparison with 1 in read.
                parcel.writeInt(if (InjectionUtil.getField(Boolean::class.java, Carrier::class.java, carrier, "isSelected")) 1 else 0)
                parcel.writeString(InjectionUtil.getField(String::class.java, Carrier::class.java, carrier, "name"))
                parcel.writeString(InjectionUtil.getField(String::class.java, Carrier::class.java, carrier, "displayCode"))
                parcel.writeLong(InjectionUtil.getField(Long::class.java, Carrier::class.java, carrier, "id"))
            }
        }
    }
}
