/*
 * Holds carrier data read from JSON by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable generated by @Parcelize. Every constructor field has a
 * default, so Carrier() builds an empty instance.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Carrier(
        @SerializedName("Id")
        val id: Long = 0,
        @SerializedName("Code")
        val code: String = "",
        @SerializedName("Name")
        val name: String = "",
        @SerializedName("ImageUrl")
        val imageURL: String = "",
        @SerializedName("DisplayCode")
        val displayCode: String = ""
) : Parcelable {
    var isSelected: Boolean = false
}
