package app.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * Represents airport information and the availability of GoldTrack services at the airport.
 *
 * @property code The airport code.
 * @property city The city name of the airport.
 * @property airportName The name of the airport.
 * @property country The country code.
 * @property countryName The name of the country.
 * @property securityGoldTrack Information about GoldTrack security services.
 * @property immigrationGoldTrack Information about GoldTrack immigration services.
 */
data class GoldTrackAirportInfo(
    @SerializedName("code")
    var code: String = "",

    @SerializedName("city")
    var city: String = "",

    @SerializedName("airportName")
    var airportName: String = "",

    @SerializedName("country")
    var country: String = "",

    @SerializedName("countryName")
    var countryName: String = "",

    @SerializedName("securityGoldTrack")
    var securityGoldTrack: GoldTrackItem = GoldTrackItem(),

    @SerializedName("immigrationGoldTrack")
    var immigrationGoldTrack: GoldTrackItem = GoldTrackItem(),

)
