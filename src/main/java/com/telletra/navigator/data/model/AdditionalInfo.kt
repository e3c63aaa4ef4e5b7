/*
 * Booking details as four mutable Strings; all defaults give a no-argument constructor, and
 * @Parcelize generates Parcelable.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalInfo(
    var cabinClass: String = "",
    var confirmationNumber: String = "",
    var frequentFlyerProgram: String = "",
    var frequentFlyerStatus: String = ""
) : Parcelable
