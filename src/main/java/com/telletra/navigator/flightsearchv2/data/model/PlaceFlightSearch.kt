/*
 * Maps a place entry of a flight search response through Gson: a numeric ID, an optional parent
 * ID, a code, a place type and a name.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName
import com.telletra.navigator.data.model.PlaceType

data class PlaceFlightSearch(
    @field:SerializedName("Id")
    val id: Long,
    @field:SerializedName("ParentId")
    val parentID: Long?,
    @field:SerializedName("Code")
    val code: String?,
    @field:SerializedName("Type")
    val type: PlaceType?,
    @field:SerializedName("Name")
    val name: String?
)
