/*
 * Receives the city lookup result for one airport and writes that row's subtitle, but only while
 * the row's subtext tag still holds the airport's code.
 */
package com.telletra.navigator.lounges.view

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo

class AirportCityCallback(
    private val airport: Airport,
    private val holder: AirportSearchAdapter.AirportViewHolder,
) : CityInfoLoader.CityInfoCallback {

    override fun onLoaded(cityInfo: CityInfo) {
        if (holder.subText.tag != airport.code) return
        val country = airport.country?.name
        holder.subText.text =
            if (country != null) "${cityInfo.cityName}, $country"
            else cityInfo.cityName
    }

    /**
     * With no city found, only the country name is shown, which may be null.
     */
    override fun onNotFound() {
        if (holder.subText.tag != airport.code) return
        holder.subText.text = airport.country?.name
    }
}
