/*
 * Copies an Airport into a Parcel and back, with the nested Country written through
 * CountryParcelable using the same identity table, so a Country shared by several airports in one
 * parcel is stored once and read back as one instance. writeToParcel and CREATOR each start a
 * fresh IdentityCollection, while other wrappers can call the companion write and read with their
 * own. Each record starts with an int key, and a key already known stands in for the whole record.
 * write and read must list the fields in the same order, and each of the two nullable coordinates
 * carries a marker int before its value.
 */
package com.telletra.baggagelocator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.ParcelerRuntimeException

@Suppress("RedundantVisibilityModifier")
public class AirportParcelable(private var airport: Airport?) : Parcelable, org.parceler.ParcelWrapper<Airport> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(airport, dest, flags, org.parceler.IdentityCollection())
    }

    override fun getParcel(): Airport? {
        return this.airport
    }

    companion object {

        /**
         * Android finds CREATOR as a static field by name, hence JvmField.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<AirportParcelable> = object : Parcelable.Creator<AirportParcelable> {

            override fun createFromParcel(parcel: Parcel): AirportParcelable? {
                return AirportParcelable(read(parcel, org.parceler.IdentityCollection()))
            }

            override fun newArray(size: Int): Array<AirportParcelable?> {
                return arrayOfNulls(size)
            }

        }

        @JvmStatic
        fun write(airport: Airport?, parcel: Parcel, flags: Int, identity: org.parceler.IdentityCollection) {
            // An instance already written to this parcel is stored as a reference only
            val airportReference = identity.getKey(airport)
            if (airportReference != -1) {
                parcel.writeInt(airportReference)
                return
            }

            parcel.writeInt(identity.put(airport))

            // Country comes first and is written inline, either as its own key plus fields or as
            // just a key when it was already written.
            CountryParcelable.write(airport!!.country, parcel, flags, identity)
            parcel.writeString(airport.code)
            parcel.writeLong(airport.lastTimeSelected)
            parcel.writeInt(airport.distance)
            // Null is written as a -1 marker with no double; otherwise 1 then the value, so
            // latitude 40.5 takes an int and a double while null takes only the int.
            if (airport.latitude == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(airport.latitude!!)
            }
            parcel.writeString(airport.name)
            parcel.writeLong(airport.id)
            if (airport.longitude == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(airport.longitude!!)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: org.parceler.IdentityCollection): Airport {
            val id = parcel.readInt()
            if (identity.containsKey(id)) {
                if (identity.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identity.get(id) as Airport
            }
            val airport_ = identity.reserve()
            val airport = Airport()
            identity.put(airport_, airport)

            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "country", CountryParcelable.read(parcel, identity))
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "code", parcel.readString())
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "lastTimeSelected", parcel.readLong())
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "distance", parcel.readInt())
            // The marker is read first, and a negative marker yields null and leaves the next
            // value unread, matching the writer's layout.
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "latitude", if (parcel.readInt() < 0) null else parcel.readDouble())
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "name", parcel.readString())
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "id", parcel.readLong())
            org.parceler.InjectionUtil.setField(Airport::class.java, airport, "longitude", if (parcel.readInt() < 0) null else parcel.readDouble())
            identity.put(id, airport)
            return airport
        }
    }

}
