/*
 * Converts a FlightStatus to Parcel data and back, wrapping a nullable instance as both a
 * Parcelable and a Parceler wrapper. writeToParcel and createFromParcel each open a new identity
 * collection and pass it to the static write and read, which share it for the whole pass. write
 * puts an int id first and then thirty string fields fetched by reflection. read takes the same
 * id, builds an instance with the no-argument constructor and sets the same thirty fields by
 * reflection in the same order. Repeated instances within one pass are written as a bare id and
 * come back as the same object.
 */
package com.telletra.caltarix.data.model

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException
import org.parceler.ParcelWrapper

/**
 * Holds one nullable FlightStatus; Android parcels this wrapper, and callers unwrap it with
 * getParcel.
 */
class `FlightStatus$$Parcelable`(private val flightStatus: FlightStatus?) : Parcelable, ParcelWrapper<FlightStatus> {

    override fun getParcel(): FlightStatus? {
        return flightStatus
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A fresh org.parceler.IdentityCollection per top-level write, matching the fresh one createFromParcel
        // reads with, so ids in the stream only relate instances written by this one call.
        `FlightStatus$$Parcelable`.write(flightStatus, parcel, flags, org.parceler.IdentityCollection())
    }

    /**
     * Zero flags no special contents, such as file descriptors, in what writeToParcel writes.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that Parcel looks up
     * when unparcelling this wrapper.
     */
    companion object CREATOR : Parcelable.Creator<`FlightStatus$$Parcelable`> {
        /**
         * Reads one FlightStatus reference: an int id, followed by thirty strings only the first
         * time that id appears. A repeated id in the same collection yields the object built
         * earlier, so shared references stay shared.
         */
        @JvmStatic
        fun read(parcel: Parcel, identityMap: org.parceler.IdentityCollection): FlightStatus? {
            // This int is the id that write placed before the fields, so the parcel's read
            // position must sit exactly at a value produced by write.
            val unwrappedId = parcel.readInt()
            if (identityMap.containsKey(unwrappedId)) {
                // A reserved but not yet filled id means a reference cycle during construction
                if (identityMap.isReserved(unwrappedId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    // The object was already built in this pass, so no strings follow in the
                    // stream for this reference and none are read.
                    return identityMap.get(unwrappedId) as FlightStatus?
                }
            } else {
                // Reserving a slot before the fields are read marks the instance as under
                // construction, which is what the isReserved check above detects.
                val assignedId = identityMap.reserve()
                val status = FlightStatus()
                // The bare instance goes into the reserved slot before any field is set; the reads
                // below fill it in place.
                identityMap.put(assignedId, status)
                // These thirty readString calls must follow the exact order of the writeString
                // calls in write; swapping or adding a field on one side only shifts every later
                // value into the wrong field. Each value may be null, since readString returns
                // null where a null string was written.
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "departureAptCurTempF", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "departureAptCurTempC", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "departureAptCurIcon", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledArrivalAirportCode", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestArrivalAccuracy", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "arrivalAptCurIcon", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestArrivalUTC", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledDepartureAirportCode", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "airlineCode", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestArrivalLocal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledDepartureUTC", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledArrivalCityName", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestArrivalType", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "departureTerminal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledDepartureLocal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "departureAirportCountryId", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "flightNumber", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestDepartureAccuracy", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestDepartureUTC", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "mapUrl", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledDepartureCityName", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledArrivalUTC", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "scheduledArrivalLocal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestDepartureType", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "arrivalAirportCountryId", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "latestDepartureLocal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "arrivalAptCurTempF", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "arrivalTerminal", parcel.readString())
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "arrivalAptCurTempC", parcel.readString())
                // This is the last field read; after it, the parcel position is at whatever
                // follows this FlightStatus in the stream.
                org.parceler.InjectionUtil.setField(FlightStatus::class.java, status, "status", parcel.readString())
                // Registering under the stream's id is what lets a later occurrence of the same id
                // return this object instead of reading fields.
                identityMap.put(unwrappedId, status)
                return status
            }
        }

        /**
         * Writes one FlightStatus reference into the parcel, sharing identityMap with any other
         * write calls in the same pass.
         */
        @JvmStatic
        fun write(item: FlightStatus?, parcel: Parcel, flags: Int, identityMap: org.parceler.IdentityCollection) {
            // getKey returns -1 when the item has not yet been written in this collection; any
            // other value is the id it was given earlier.
            val assignedId = identityMap.getKey(item)
            if (assignedId != -1) {
                // A repeat costs one int: the same object written twice gives the id plus thirty
                // strings the first time, and just the id the second time.
                parcel.writeInt(assignedId)
            } else {
                // put assigns a new id and records the item, so the id is written ahead of the
                // fields, where read expects it.
                parcel.writeInt(identityMap.put(item))
                // Each field is fetched by reflection as a String by its name and written in the
                // order read consumes; renaming a field breaks both sides at run time, not at
                // compile time.
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "departureAptCurTempF"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "departureAptCurTempC"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "departureAptCurIcon"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledArrivalAirportCode"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestArrivalAccuracy"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "arrivalAptCurIcon"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestArrivalUTC"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledDepartureAirportCode"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "airlineCode"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestArrivalLocal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledDepartureUTC"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledArrivalCityName"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestArrivalType"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "departureTerminal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledDepartureLocal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "departureAirportCountryId"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "flightNumber"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestDepartureAccuracy"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestDepartureUTC"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "mapUrl"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledDepartureCityName"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledArrivalUTC"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "scheduledArrivalLocal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestDepartureType"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "arrivalAirportCountryId"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "latestDepartureLocal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "arrivalAptCurTempF"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "arrivalTerminal"))
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "arrivalAptCurTempC"))
                // This is the last of the thirty strings; read also sets status last.
                parcel.writeString(org.parceler.InjectionUtil.getField(String::class.java, FlightStatus::class.java, item, "status"))
            }
        }

        /**
         * Parcel calls this to rebuild the wrapper; it reads one FlightStatus reference and wraps
         * it.
         */
        override fun createFromParcel(parcel: Parcel): `FlightStatus$$Parcelable` {
            // Reading starts from a fresh org.parceler.IdentityCollection, just as writeToParcel does when writing.
            return `FlightStatus$$Parcelable`(`FlightStatus$$Parcelable`.read(parcel, org.parceler.IdentityCollection()))
        }

        /**
         * Supplies an empty typed array for Parcel when it reads arrays of this wrapper; the slots
         * start null.
         */
        override fun newArray(size: Int): Array<`FlightStatus$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }
}
