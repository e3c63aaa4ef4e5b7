/*
 * Parceler wrapper that lets an AdditionalInfo travel in a Parcel. write and read handle the four
 * String fields by reflection through InjectionUtil, in a fixed order: cabinClass,
 * confirmationNumber, frequentFlyerStatus, frequentFlyerProgram. Each instance is preceded by an
 * int identity from an IdentityCollection, so an instance written twice with the same collection
 * is sent once and read back as the same object. writeToParcel and CREATOR each start a new
 * collection for a single wrap.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `AdditionalInfo$$Parcelable`(private val additionalInfo: AdditionalInfo) :
    Parcelable, ParcelWrapper<AdditionalInfo> {

    /**
     * Returns the wrapped instance unchanged; callers unwrap through ParcelWrapper.
     */
    override fun getParcel(): AdditionalInfo {
        return additionalInfo
    }

    /**
     * A new IdentityCollection means identity sharing spans only this one write.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(additionalInfo, parcel, flags, IdentityCollection())
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`AdditionalInfo$$Parcelable`> =
            object : Parcelable.Creator<`AdditionalInfo$$Parcelable`> {

                override fun newArray(size: Int): Array<`AdditionalInfo$$Parcelable`?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(parcel: Parcel): `AdditionalInfo$$Parcelable` {
                    return `AdditionalInfo$$Parcelable`(
                        read(
                            parcel,
                            IdentityCollection()
                        )
                    )
                }
            }

        @JvmStatic
        fun read(
            parcel: Parcel,
            identityMap: IdentityCollection
        ): AdditionalInfo {
            // Every record starts with the identity int that write emitted.
            val identity = parcel.readInt()
            // An identity seen before refers to an instance that was already read
            if (identityMap.containsKey(identity)) {
                // A reserved identity is still being built further up the stack, so returning it
                // would hand back a half-filled object.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization "
                                + "cannot continue.  This error is most likely due to using @ParcelConstructor "
                                + "or @ParcelFactory."
                    )
                }
                return identityMap.get(identity)
            }

            // The reservation is put in the map before the fields are read, so a nested reference
            // to this instance would be detected as a loop instead of recursing.
            val reservation = identityMap.reserve()
            val additionalInfo = AdditionalInfo()
            identityMap.put(reservation, additionalInfo)
            // Reads must follow the exact order write used; swapping two of them would silently
            // put one string into the other field.
            InjectionUtil.setField(
                AdditionalInfo::class.java,
                additionalInfo,
                "cabinClass",
                parcel.readString()
            )

            InjectionUtil.setField(
                AdditionalInfo::class.java,
                additionalInfo,
                "confirmationNumber",
                parcel.readString()
            )

            InjectionUtil.setField(
                AdditionalInfo::class.java,
                additionalInfo,
                "frequentFlyerStatus",
                parcel.readString()
            )
            InjectionUtil.setField(
                AdditionalInfo::class.java,
                additionalInfo,
                "frequentFlyerProgram",
                parcel.readString()
            )

            // Registering under the written identity lets later references in the same parcel
            // return this instance.
            identityMap.put(identity, additionalInfo)

            return additionalInfo
        }

        @JvmStatic
        fun write(
            additionalInfo: AdditionalInfo,
            parcel: Parcel, flags: Int,
            identityMap: IdentityCollection
        ) {
            // getKey returns -1 when this instance has not yet been written with this collection.
            val identity = identityMap.getKey(additionalInfo)
            if (identity != -1) {
                // A repeat instance writes only its identity. For example, writing the same object
                // twice emits id plus four strings, then just the id, and read returns the first
                // object for the second.
                parcel.writeInt(identity)
            } else {
                // put assigns the new identity that the matching read will find first in the
                // stream.
                val id = identityMap.put(additionalInfo)
                parcel.writeInt(id)
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        AdditionalInfo::class.java,
                        additionalInfo,
                        "cabinClass"
                    )
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        AdditionalInfo::class.java,
                        additionalInfo,
                        "confirmationNumber"
                    )
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        AdditionalInfo::class.java,
                        additionalInfo,
                        "frequentFlyerStatus"
                    )
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        AdditionalInfo::class.java,
                        additionalInfo,
                        "frequentFlyerProgram"
                    )
                )
            }
        }
    }
}
