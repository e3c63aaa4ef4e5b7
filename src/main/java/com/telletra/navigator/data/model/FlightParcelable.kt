/*
 * Wraps a Flight so it can pass through an Android Parcel, reading and writing its private fields
 * by reflection through InjectionUtil. writeToParcel and CREATOR hand off to the static write and
 * read, each with a fresh IdentityCollection that maps objects to integer keys. write emits a key
 * and then, only on a flight's first occurrence, its fields in a fixed order. read must consume
 * them in exactly that order, so changing one side alone shifts every later value.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.ArrayList
import java.util.Date

open class `Flight$$Parcelable`(private val flight: Flight?) : Parcelable, ParcelWrapper<Flight?> {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    write(flight, parcel, flags, IdentityCollection())
  }

  /**
   * Returns the flight given to the constructor unchanged, so a wrapper built by CREATOR hands
   * back the instance that read produced.
   */
  override fun getParcel(): Flight? {
    return flight
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<`Flight$$Parcelable`> = object: Parcelable.Creator<`Flight$$Parcelable`> {
      override fun createFromParcel(parcel: Parcel): `Flight$$Parcelable` {
        // Each top-level read starts with an empty cache, so keys only link objects within one
        // parcel's write and read.
        return `Flight$$Parcelable`(read(parcel, IdentityCollection()))
      }

      override fun newArray(size: Int): Array<`Flight$$Parcelable`?> {
        return arrayOfNulls<`Flight$$Parcelable`?>(size)
      }
    }


    @JvmStatic
    fun read(parcel: Parcel, cache: IdentityCollection): Flight? {
      val identity: Int = parcel.readInt()
      // A known key means this flight was already read from this parcel, and the cached instance
      // is returned without reading fields. A key that is only reserved belongs to an instance
      // still being built, and reading stops with an exception.
      if (cache.containsKey(identity)) {
        if (cache.isReserved(identity)) {
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
        } else {
          return cache.get<Flight>(identity)
        }
      } else {
        // The blank instance is registered before any field is read, then stored again under the
        // parcel's key once filled.
        val reservation: Int = cache.reserve()
        val instance = Flight()
        cache.put(reservation, instance)
        var legsData: Any? = null
        // A count of -1 marks a null list and leaves legs null. Otherwise exactly that many legs
        // follow, for example 2 followed by two leg parcelables.
        val legCount : Int = parcel.readInt()
        if (legCount < 0) {
          legsData = null
        } else {
          val legList: MutableList<Leg?> = ArrayList(legCount)

          for(i in 0 until legCount) {
            legList.add(parcel.readParcelable<Leg>(`Flight$$Parcelable`::class.java.classLoader))
          }
          legsData = legList
        }
        // Fields are set in the order write emits them: legs, additionalInfo, id, creationDate,
        // airline, flightNumber.
        InjectionUtil.setField(Flight::class.java, instance, "legs", legsData)
        InjectionUtil.setField(Flight::class.java, instance, "additionalInfo", parcel.readParcelable<AdditionalInfo>(`Flight$$Parcelable`::class.java.classLoader))
        InjectionUtil.setField(Flight::class.java, instance, "id", parcel.readLong())
        InjectionUtil.setField(Flight::class.java, instance, "creationDate", parcel.readSerializable() as Date?)
        InjectionUtil.setField(Flight::class.java, instance, "airline", parcel.readParcelable<Airline>(`Flight$$Parcelable`::class.java.classLoader))
        InjectionUtil.setField(Flight::class.java, instance, "flightNumber", parcel.readString())
        cache.put(identity, instance)
        return instance
      }
    }

    @JvmStatic
    fun write(flight: Flight?, parcel: Parcel, flags: Int, cache: IdentityCollection) {
      // getKey gives -1 for a flight not yet written to this parcel. A flight already written is
      // sent as its key alone, which read resolves from its cache.
      val identity: Int = cache.getKey(flight)
      if (identity != -1) {
        parcel.writeInt(identity)
      } else {
        // put assigns the new key, and read later looks it up to find the same instance.
        parcel.writeInt(cache.put(flight))
        if (InjectionUtil.getField(InjectionUtil.GenericType<List<Leg>>(), Flight::class.java, flight, "legs") == null) {
          parcel.writeInt(-1)
        } else {
          parcel.writeInt(InjectionUtil.getField(InjectionUtil.GenericType<List<Leg>>(), Flight::class.java, flight, "legs").size)
          val iterator = InjectionUtil.getField(InjectionUtil.GenericType<List<Leg>>(), Flight::class.java, flight, "legs").iterator()

          while(iterator.hasNext()) {
            val leg: Leg? = iterator.next()
            parcel.writeParcelable(leg as Parcelable?, flags)
          }
        }

        // The remaining fields follow the order read expects, with id as a long and creationDate
        // through Java serialization.
        parcel.writeParcelable(InjectionUtil.getField(AdditionalInfo::class.java, Flight::class.java, flight, "additionalInfo") as Parcelable?, flags)
        parcel.writeLong(InjectionUtil.getField(java.lang.Long.TYPE, Flight::class.java, flight, "id"))
        parcel.writeSerializable(InjectionUtil.getField(Date::class.java, Flight::class.java, flight, "creationDate"))
        parcel.writeParcelable(InjectionUtil.getField(Airline::class.java, Flight::class.java, flight, "airline") as Parcelable?, flags)
        parcel.writeString(InjectionUtil.getField(String::class.java, Flight::class.java, flight, "flightNumber") as String?)
      }
    }
  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }
}
