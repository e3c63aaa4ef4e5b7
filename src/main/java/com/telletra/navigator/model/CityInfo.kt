/*
 * Mutable city record of five strings, all defaulting to empty and compared by value.
 */
package com.telletra.navigator.model

data class CityInfo (
        var airportCode: String = "",
        var cityName: String = "",
        var cityId: String = "",
        var cityInfoType: String = "",
        var cityBlurb: String = ""
){
}
