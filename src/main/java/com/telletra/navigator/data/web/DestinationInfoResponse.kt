/*
 * Gson wrapper for a destination reply holding a nullable list of AirportImages.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName
import com.telletra.navigator.data.model.AirportImages

data class DestinationInfoResponse(@SerializedName("destination") val destination: ArrayList<AirportImages>?)
