package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Wraps a Place for Parcels.wrap and Parcels.unwrap, as the airport pickers hand a Place back. The
 * place writes and reads itself, in the order of its own writeToParcel.
 */
class `Place$$Parcelable`(private val place: Place) : Parcelable, org.parceler.ParcelWrapper<Place> {
    override fun getParcel(): Place = place
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        place.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Place$$Parcelable`> = object : Parcelable.Creator<`Place$$Parcelable`> {
            override fun newArray(size: Int): Array<`Place$$Parcelable`?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): `Place$$Parcelable` = `Place$$Parcelable`(Place.createFromParcel(source))
        }
    }
}
