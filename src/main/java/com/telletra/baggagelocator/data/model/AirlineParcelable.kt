/*
 * Copies an Airline into an Android Parcel and back, field by field. writeToParcel and CREATOR
 * each start a fresh IdentityCollection and call the companion write and read, which are public so
 * other wrappers can nest an Airline in their own parcel with a shared identity table. Each record
 * begins with an int key, and a key already in the table stands for an instance written or read
 * earlier, so an object shared within one parcel comes back as one object. write and read must
 * keep the same field order: code, name, logo, id.
 */
package com.telletra.baggagelocator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.ParcelerRuntimeException

@Suppress("RedundantVisibilityModifier")
public class AirlineParcelable(private var airline: Airline?) : Parcelable, org.parceler.ParcelWrapper<Airline> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airline, dest, flags, org.parceler.IdentityCollection())
    }

    override fun getParcel(): Airline? {
        return this.airline
    }

    companion object {

        /**
         * Android looks up this static CREATOR field by name when unparcelling, so it must stay a
         * JvmField.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<AirlineParcelable> = object : Parcelable.Creator<AirlineParcelable> {

            override fun createFromParcel(parcel: Parcel): AirlineParcelable? {
                return AirlineParcelable(read(parcel, org.parceler.IdentityCollection()))
            }

            override fun newArray(size: Int): Array<AirlineParcelable?> {
                return arrayOfNulls(size)
            }

        }

        @JvmStatic
        fun write(airline: Airline?, parcel: Parcel, flags: Int, identity: org.parceler.IdentityCollection) {
            // An instance already written to this parcel is stored as a reference only
            val airlineReference = identity.getKey(airline)
            if (airlineReference != -1) {
                parcel.writeInt(airlineReference)
                return
            }

            parcel.writeInt(identity.put(airline))

            // The order must match read below: code, name, logo, then id as a long.
            parcel.writeString(airline!!.code)
            parcel.writeString(airline.name)
            parcel.writeString(airline.logo)
            parcel.writeLong(airline.id)

        }

        @JvmStatic
        fun read(parcel: Parcel, identity: org.parceler.IdentityCollection): Airline {
            val id = parcel.readInt()
            if (identity.containsKey(id)) {
                if (identity.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(id) as Airline
            }
            // The key is reserved and bound to the empty instance before any field is read, so the
            // object is already in the table while it is being filled.
            val airline_ = identity.reserve()
            val airline = Airline()
            identity.put(airline_, airline)

            org.parceler.InjectionUtil.setField(Airline::class.java, airline, "code", parcel.readString())
            org.parceler.InjectionUtil.setField(Airline::class.java, airline, "name", parcel.readString())
            org.parceler.InjectionUtil.setField(Airline::class.java, airline, "logo", parcel.readString())
            org.parceler.InjectionUtil.setField(Airline::class.java, airline, "id", parcel.readLong())
            identity.put(id, airline)
            return airline
        }
    }

}
