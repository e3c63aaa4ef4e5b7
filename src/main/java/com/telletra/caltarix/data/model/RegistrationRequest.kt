/*
 * Carries the registration details that come back inside EmailAlertResponse, with each field bound
 * to a JSON name through SerializedName. The date arrives as separate Year, Month and Day
 * integers, unlike EmailAlertRequest, which holds a Date. Besides email it has fields for phone,
 * SMS carrier, Twitter, app and delivery URL endpoints.
 */
package com.telletra.caltarix.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. When Gson
 * uses it, any field missing from the JSON keeps its default: empty text, 0, false, or -1 for the
 * verify timeout.
 */
data class RegistrationRequest(@SerializedName("Action") val action: String = "",
                               @SerializedName("EndpointType") val endpointType: String = "",
                               @SerializedName("Airport") val airportCode: String = "",
                               @SerializedName("Airline") val airlineCode: String = "",
                               @SerializedName("Year") val year: Int = 0,
                               @SerializedName("Month") val month: Int = 0,
                               @SerializedName("Day") val day: Int = 0,
                               @SerializedName("Time") val time: String = "",
                               @SerializedName("Email") val email: String = "",
                               @SerializedName("EmailDisplayName") val emailDisplayName: String = "",
                               @SerializedName("LanguageCode") val languageCode: String = "",
                               @SerializedName("ContentType") val contentType: String = "",
                               @SerializedName("Phone") val phone: String = "",
                               @SerializedName("SmsCarrier") val smsCarrier: String = "",
                               @SerializedName("TwitterHandle") val twitterHandle: String = "",
                               @SerializedName("AppId") val appId: String = "",
                               @SerializedName("DeliveryUrl") val deliveryUrl: String = "",
                               @SerializedName("VerifyUrl") val verifyUrl: Boolean = false,
                               @SerializedName("VerifyUrlPostData") val verifyUrlPostData: String = "",
                               @SerializedName("VerifyUrlTimeoutSec") val verifyUrlTimeoutSec: Int = -1)
