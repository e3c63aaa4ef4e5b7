/*
 * Holds a country's id, name and code, each with a default so an empty instance can be built.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Country(var id: Long = 0,
                   var name: String = "",
                   var code: String = "") : Parcelable
