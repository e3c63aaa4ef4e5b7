/*
 * Flattens a FlightRouteDetail into an Android Parcel and rebuilds it, so the model can travel as
 * a Parcelable in Intents or Bundles. The wrapper hands its work to write and read. Both share an
 * IdentityCollection with the nested FlightRouteStatus records, so a repeated object is encoded
 * once and later appears only as its id. Fields are fetched and set by name through reflection,
 * and read must take them in exactly the order write puts them out.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Holds the wrapped detail; writeToParcel and getParcel both act on this one reference.
 */
open class `FlightRouteDetail$$Parcelable`(private var detail: FlightRouteDetail) : Parcelable, ParcelWrapper<FlightRouteDetail> {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A new IdentityCollection for each top-level write means shared identities are tracked only
    // within this one parcel.
    write(detail, parcel, flags, IdentityCollection())
  }

  override fun getParcel(): FlightRouteDetail {
    return detail
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<`FlightRouteDetail$$Parcelable`> = object : Parcelable.Creator<`FlightRouteDetail$$Parcelable`> {

      override fun createFromParcel(parcel: Parcel): `FlightRouteDetail$$Parcelable` {
        // Starts with an empty identity table, so ids in the parcel resolve only against objects
        // read during this call.
        return `FlightRouteDetail$$Parcelable`(read(parcel, IdentityCollection()))
      }

      override fun newArray(size: Int): Array<`FlightRouteDetail$$Parcelable`?> {
        return arrayOfNulls(size)
      }
    }

    @JvmStatic
    fun read(parcel: Parcel, identity: IdentityCollection): FlightRouteDetail {
      // The leading int is the identity key that write emitted for this object, either a new one
      // or a repeat.
      val realmClassId = parcel.readInt()
      // A known key means the object was already seen. A key that is still reserved belongs to an
      // object that is only partly built, so reading stops with an exception. Any other known key
      // returns the finished instance.
      if (identity.containsKey(realmClassId)) {
        if (identity.isReserved(realmClassId)) {
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
        } else {
          return identity.get(realmClassId) as FlightRouteDetail
        }
      } else {
        // Reserves a slot and registers the empty instance before reading fields, so nested status
        // reads that share this table can refer to it.
        val realmClassIdentifier = identity.reserve()
        val realmClassInstance = FlightRouteDetail()
        identity.put(realmClassIdentifier, realmClassInstance)
        // Dates are read back through Java serialization and may be null, which is why the casts
        // are nullable.
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "date", parcel.readSerializable() as Date?)
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "departureTime", parcel.readSerializable() as Date?)
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "carrierLogoPath", parcel.readString())
        val text6Collection: ArrayList<FlightRouteStatus>?
        val text6Size = parcel.readInt()
        // A negative size is the marker write uses for a null list, so null survives the round
        // trip. For example, -1 yields null and 2 reads two status records.
        text6Collection = if (text6Size < 0) null else {
          val text6List = ArrayList<FlightRouteStatus>(text6Size)
          for (text6Count in 0 until text6Size) {
            text6List.add(`FlightRouteStatus$$Parcelable`.read(parcel, identity))
          }
          text6List
        }
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "statusList", text6Collection)
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "flightDetails", parcel.readString())
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "arrivalTime", parcel.readSerializable() as Date?)
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "airlineCode", parcel.readString())
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "stops", parcel.readString())
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "consolidatedAirlineName", parcel.readString())
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "airlineName", parcel.readString())
        InjectionUtil.setField(FlightRouteDetail::class.java, realmClassInstance, "consolidatedAirlineCode", parcel.readString())
        // Also maps the key read from the parcel to the instance, so later repeats of that key
        // resolve to it.
        identity.put(realmClassId, realmClassInstance)
        return realmClassInstance
      }
    }

    @JvmStatic
    fun write(realmClassInstance: FlightRouteDetail, parcel: Parcel, flags: Int, identity: IdentityCollection) {
      // Here -1 marks an object not yet written in this parcel. Any other key is a repeat, and
      // only that key is written.
      val realmClassId = identity.getKey(realmClassInstance)
      if (realmClassId != -1) {
        parcel.writeInt(realmClassId)
      } else {
        // put assigns and returns a new key, which is written first so read can register the
        // instance under it. The field order below must match read.
        parcel.writeInt(identity.put(realmClassInstance))
        parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightRouteDetail::class.java, realmClassInstance, "date"))
        parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightRouteDetail::class.java, realmClassInstance, "departureTime"))
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "carrierLogoPath"))
        val text6Collection: Collection<FlightRouteStatus>? = InjectionUtil.getField(InjectionUtil.GenericType<List<FlightRouteStatus>>(), FlightRouteDetail::class.java, realmClassInstance, "statusList")
        // -1 is written for a null list so read can restore null, while an empty list writes 0 and
        // no elements.
        if (text6Collection == null) {
          parcel.writeInt(-1)
        } else {
          parcel.writeInt(InjectionUtil.getField(InjectionUtil.GenericType<List<FlightRouteStatus>>(), FlightRouteDetail::class.java, realmClassInstance, "statusList").size)
          for (element in InjectionUtil.getField(InjectionUtil.GenericType<List<FlightRouteStatus>>(), FlightRouteDetail::class.java, realmClassInstance, "statusList")) {
            val text6Element = element as FlightRouteStatus
            // Each status uses the same identity table, so a status that appears twice is written
            // in full only once.
            `FlightRouteStatus$$Parcelable`.write(text6Element, parcel, flags, identity)
          }
        }
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "flightDetails"))
        parcel.writeSerializable(InjectionUtil.getField(Date::class.java, FlightRouteDetail::class.java, realmClassInstance, "arrivalTime"))
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "airlineCode"))
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "stops"))
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "consolidatedAirlineName"))
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "airlineName"))
        // Any field added to the model must be written and read at the same position in both
        // methods.
        parcel.writeString(InjectionUtil.getField(String::class.java, FlightRouteDetail::class.java, realmClassInstance, "consolidatedAirlineCode"))
      }
    }
  }

}
