/*
 * Wraps an Airline so it can be carried in an Android Parcel, writing its code, name, logo and id
 * through Parceler's reflective field access and reading them back in that same order. The
 * companion write and read share an IdentityCollection, so an instance already seen in the current
 * pass is written, or restored, as just its integer identity. Each top-level writeToParcel and
 * createFromParcel starts with a fresh collection.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException

class `Airline$$Parcelable`(private val airline: Airline) : Parcelable, org.parceler.ParcelWrapper<Airline> {
    override fun getParcel() = airline
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airline, dest, flags, org.parceler.IdentityCollection())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Airline$$Parcelable`> = object : Parcelable.Creator<`Airline$$Parcelable`> {
            override fun newArray(size: Int): Array<`Airline$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Airline$$Parcelable` = `Airline$$Parcelable`(read(source, org.parceler.IdentityCollection()))
        }

        @JvmStatic
        fun write(airline: Airline, dest: Parcel, flags: Int, identityMap: org.parceler.IdentityCollection) {
            // A result of -1 means this airline has not been written in this pass yet; any other
            // value is written alone, and read hands back the instance it already built.
            val airlineId = identityMap.getKey(airline)
            if (airlineId != -1) {
                dest.writeInt(airlineId)
            } else {
                // put assigns the identity, which is written ahead of the fields so read can
                // register the object before any field follows; the field order code, name, logo,
                // id must match read exactly.
                dest.writeInt(identityMap.put(airline))
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Airline::class.java, airline, "code") as String?)
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Airline::class.java, airline, "name") as String?)
                dest.writeString(org.parceler.InjectionUtil.getField(String::class.java, Airline::class.java, airline, "logo") as String?)
                dest.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.TYPE, Airline::class.java, airline, "id") as Long)
            }
        }

        @JvmStatic
        fun read(dest: Parcel, identityMap: org.parceler.IdentityCollection): Airline {
            val identity = dest.readInt()
            if (identityMap.containsKey(identity)) {
                // An identity that is known but still marked reserved cannot be handed out as a
                // finished object, so reading stops with an exception instead of returning it.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get<Airline>(identity)
                }
            } else {
                // The blank Airline is reserved and stored before its fields are read, and it is
                // mapped under the identity from the parcel only once every field is set.
                val reservation = identityMap.reserve()
                val airline = Airline()
                identityMap.put(reservation, airline)
                org.parceler.InjectionUtil.setField(Airline::class.java, airline, "code", dest.readString())
                org.parceler.InjectionUtil.setField(Airline::class.java, airline, "name", dest.readString())
                org.parceler.InjectionUtil.setField(Airline::class.java, airline, "logo", dest.readString())
                org.parceler.InjectionUtil.setField(Airline::class.java, airline, "id", dest.readLong())
                identityMap.put(identity, airline)
                return airline
            }
        }
    }
}
