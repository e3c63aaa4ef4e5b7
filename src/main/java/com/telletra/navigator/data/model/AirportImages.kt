/*
 * Holds an airport's code, name, country, image list and description from JSON; airportCode alone
 * carries no SerializedName key.
 */
package com.telletra.navigator.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class AirportImages(var airportCode:String, @SerializedName("code") val code: String, @SerializedName("name") val name: String,
                            @SerializedName("country") val countryCode: String, @SerializedName("images") val imagesList: ArrayList<String>,
                            @SerializedName("description") val description: String)
