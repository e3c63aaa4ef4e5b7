/*
 * Holds airline and country names and codes together with a list of contact strings, parcelled
 * through Parcelize.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

@Parcelize
data class HelplineContactList(
  var airlineName: String = "",
  var airlineCode: String = "",
  var countryName: String = "",
  var countryCode: String = "",
  var contactList: ArrayList<String> = arrayListOf()
): Parcelable
