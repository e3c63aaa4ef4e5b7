/*
 * Wraps a HelplineContactList for an Android Parcel, copying its private fields by reflection
 * through InjectionUtil. writeToParcel and CREATOR delegate to the static write and read, each
 * with a new IdentityCollection that gives every distinct object an integer key. write outputs
 * that key and, the first time only, the contact list followed by four strings. read must take the
 * values back in the same order, or each string lands in the wrong field.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.ArrayList

open class `HelplineContactList$$Parcelable`(private val helplineContactList: HelplineContactList?) : Parcelable, ParcelWrapper<HelplineContactList?> {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    write(helplineContactList, parcel, flags, IdentityCollection())
  }

  /**
   * Returns the wrapped list as passed in, which is the instance read built when the wrapper comes
   * from CREATOR.
   */
  override fun getParcel(): HelplineContactList? {
    return helplineContactList
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<`HelplineContactList$$Parcelable`> = object: Parcelable.Creator<`HelplineContactList$$Parcelable`> {
      override fun createFromParcel(parcel: Parcel): `HelplineContactList$$Parcelable` {
        // A fresh cache per parcel means keys never refer to objects from another parcel.
        return `HelplineContactList$$Parcelable`(read(parcel, IdentityCollection()))
      }

      override fun newArray(size: Int): Array<`HelplineContactList$$Parcelable`?> {
        return arrayOfNulls<`HelplineContactList$$Parcelable`?>(size)
      }
    }


    @JvmStatic
    fun read(parcel: Parcel, cache: IdentityCollection): HelplineContactList? {
      val identity: Int = parcel.readInt()
      // A key seen before returns the instance cached earlier in this parcel. A key still reserved
      // refers to an object whose fields are being read, so reading fails with an exception
      // instead of returning a half-built object.
      if (cache.containsKey(identity)) {
        if (cache.isReserved(identity)) {
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
        } else {
          return cache.get<HelplineContactList>(identity)
        }
      } else {
        // The empty instance is cached under a reserved key before its fields are read, and under
        // the parcel's key at the end.
        val reservation: Int = cache.reserve()
        val instance = HelplineContactList()
        cache.put(reservation, instance)
        var contactData: Any? = null
        // A count of -1 stands for a null contact list. A count of 0 gives an empty list, and a
        // count of 3 reads the next three strings.
        val contactCount : Int = parcel.readInt()
        if (contactCount < 0) {
          contactData = null
        } else {
          val contacts: MutableList<String?> = ArrayList(contactCount)

          for(i in 0 until contactCount) {
            contacts.add(parcel.readString())
          }
          contactData = contacts
        }
        // Fields are set in write's order: contactList, countryCode, airlineCode, countryName,
        // airlineName.
        InjectionUtil.setField(HelplineContactList::class.java, instance, "contactList", contactData)
        InjectionUtil.setField(HelplineContactList::class.java, instance, "countryCode", parcel.readString())
        InjectionUtil.setField(HelplineContactList::class.java, instance, "airlineCode", parcel.readString())
        InjectionUtil.setField(HelplineContactList::class.java, instance, "countryName", parcel.readString())
        InjectionUtil.setField(HelplineContactList::class.java, instance, "airlineName", parcel.readString())
        cache.put(identity, instance)
        return instance
      }
    }

    @JvmStatic
    fun write(helplineContactList: HelplineContactList?, parcel: Parcel, flags: Int, cache: IdentityCollection) {
      // -1 from getKey means this object is new to the parcel. An object already written is sent
      // only as its key, and read resolves that key from its cache.
      val identity: Int = cache.getKey(helplineContactList)
      if (identity != -1) {
        parcel.writeInt(identity)
      } else {
        // The key from put is written first, because read uses it to detect repeats.
        parcel.writeInt(cache.put(helplineContactList))
        if (InjectionUtil.getField(InjectionUtil.GenericType<ArrayList<String>>(), HelplineContactList::class.java, helplineContactList, "contactList") == null) {
          parcel.writeInt(-1)
        } else {
          parcel.writeInt(InjectionUtil.getField(InjectionUtil.GenericType<ArrayList<String>>(), HelplineContactList::class.java, helplineContactList, "contactList").size)
          val iterator = InjectionUtil.getField(InjectionUtil.GenericType<ArrayList<String>>(), HelplineContactList::class.java, helplineContactList, "contactList").iterator()

          // Each contact is written as a string, null entries included, so the count written above
          // always matches what read consumes.
          while(iterator.hasNext()) {
            val element: String? = iterator.next()
            parcel.writeString(element)
          }
        }

        // These four strings must stay in this order, which mirrors the setField calls in read.
        parcel.writeString(InjectionUtil.getField(String::class.java, HelplineContactList::class.java, helplineContactList, "countryCode") as String?)
        parcel.writeString(InjectionUtil.getField(String::class.java, HelplineContactList::class.java, helplineContactList, "airlineCode") as String?)
        parcel.writeString(InjectionUtil.getField(String::class.java, HelplineContactList::class.java, helplineContactList, "countryName") as String?)
        parcel.writeString(InjectionUtil.getField(String::class.java, HelplineContactList::class.java, helplineContactList, "airlineName") as String?)
      }
    }
  }

  /**
   * No file descriptors are carried, so 0 is returned.
   */
  override fun describeContents(): Int {
    return 0
  }
}
