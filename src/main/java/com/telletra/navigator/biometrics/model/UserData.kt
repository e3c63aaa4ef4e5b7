package com.telletra.navigator.biometrics.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.parceler.Parcel

/**
 * Passenger and airline identifiers that can be parcelled through both Parceler and Android
 * Parcelize. Each field defaults to an empty string.
 */
@Parcel
@Parcelize
data class UserData(
        val airlineCode: String = "",
        val ffpNumber: String = "",
        val paxFirstName: String = "",
        val paxLastName: String = ""
) : Parcelable
