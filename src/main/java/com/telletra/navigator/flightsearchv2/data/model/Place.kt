/*
 * Represents a place from a flight search, filled in by Gson and passed between Android components
 * as a Parcelable. The raw IDs are private, and callers read them through getters that strip a
 * "-sky" marker; countryIdRaw is the exception and returns the country ID unchanged. writeToParcel
 * and CREATOR must keep the same six-field order.
 */
package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Place(
    @SerializedName("PlaceId")
    private val placeId: String = "",
    @SerializedName("PlaceName")
    val placeName: String = "",
    @SerializedName("CountryId")
    private val countryId: String = "",
    @SerializedName("RegionId")
    private val regionId: String = "",
    @SerializedName("CityId")
    private val cityId: String = "",
    @SerializedName("CountryName")
    val countryName: String = ""
): Parcelable {
    val countryIdRaw get() = countryId

    /**
     * Every "-sky" occurrence is removed, not only a trailing one, so "PARI-sky" becomes "PARI".
     */
    val cityIdConverted: String
        get() = if (cityId.contains("-sky")) cityId.replace("-sky", "") else cityId

    val countryIdConverted: String
        get() = if (countryId.contains("-sky")) countryId.replace("-sky", "") else countryId

    val placeIdConverted: String
        get() = if (placeId.contains("-sky")) placeId.replace("-sky", "") else placeId

    override fun describeContents() = 0

    /**
     * The six fields are written in constructor order, and createFromParcel reads them back by
     * position, so changing the order on one side only would mix up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeId)
        parcel.writeString(placeName)
        parcel.writeString(countryId)
        parcel.writeString(regionId)
        parcel.writeString(cityId)
        parcel.writeString(countryName)
    }

    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(parcel: Parcel) = Place(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int) = arrayOfNulls<Place>(size)
    }
}
