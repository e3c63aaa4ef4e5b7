package com.telletra.caltarix.data.model

import com.google.gson.annotations.SerializedName

//API wrapper for all email alert repsonses
data class EmailAlertResponse(@SerializedName("RegistrationRequest") val registrationRequest: RegistrationRequest? = null,
                              @SerializedName("FlightIdentifiers") val flightIdentifiers: List<Any>? = null,
                              @SerializedName("Success") val success: Boolean = false,
                              @SerializedName("Error") val error: String? = null)
