/*
 * Parcelable list of helpline numbers for one country, with Parcelize generating the parcel code.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HelplineContact(
    var countryCode: String = "",
    var countryName: String = "",
    var helplines: List<String> = listOf()
) : Parcelable {
    /**
     * The output is labelled CountryHelpline.
     */
    override fun toString() =
        "CountryHelpline(countryCode=$countryCode, countryName=$countryName, helplines=$helplines)"
}
