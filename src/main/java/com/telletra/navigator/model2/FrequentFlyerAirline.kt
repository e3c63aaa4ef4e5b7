package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

/**
 * One airline of the frequent-flyer list that App keeps (filled by FFPRepository for FfpListActivity).
 * Shape from its callers: info.details.name, info.details.program.ffpLevels.{sag,sas,sab}.list and
 * the programme's links.
 */
data class FrequentFlyerAirline(
    @SerializedName("airlineCode") val airlineCode: String?,
    @SerializedName("airlineName") val airlineName: String?,
    @SerializedName("info") val info: FrequentFlyerInfo
)

data class FrequentFlyerInfo(
    @SerializedName("details") val details: FrequentFlyerDetails
)

data class FrequentFlyerDetails(
    @SerializedName("name") val name: String?,
    @SerializedName("program") val program: FrequentFlyerProgram
)

data class FrequentFlyerProgram(
    @SerializedName("ffpName") val ffpName: String?,
    @SerializedName("ffpLevels") val ffpLevels: FrequentFlyerLevels?,
    @SerializedName("links") val links: FrequentFlyerLinks
)

/** Status level names: sag gold, sas silver, sab base. */
data class FrequentFlyerLevels(
    @SerializedName("sag") val sag: FrequentFlyerLevel,
    @SerializedName("sas") val sas: FrequentFlyerLevel,
    @SerializedName("sab") val sab: FrequentFlyerLevel
)

data class FrequentFlyerLevel(
    @SerializedName("list") val list: ArrayList<String>
)

/** The programme's pages, one per FfpListActivity "OPEN" value. */
data class FrequentFlyerLinks(
    @SerializedName("earn") val earn: String,
    @SerializedName("retroAccrual") val retroAccrual: String,
    @SerializedName("redeem") val redeem: String,
    @SerializedName("upgrade") val upgrade: String,
    @SerializedName("enroll") val enroll: String
)
