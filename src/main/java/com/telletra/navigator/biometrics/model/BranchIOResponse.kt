/*
 * A Gson target for the link-parameter JSON that Branch returns. SerializedName maps each field to
 * a key that starts with $, ~ or +, and the backslash keeps Kotlin from reading $ as a template.
 */
package com.telletra.navigator.biometrics.model

import com.google.gson.annotations.SerializedName

/**
 * Gson does not use Kotlin constructor defaults, so missing string keys come out null, and missing
 * Long or Boolean keys come out as 0 or false.
 */
data class BranchIOResponse(
        @SerializedName("\$deeplink_path") var deeplinkPath: String?,
        @SerializedName("~creation_source") var creationSource: Long,
        @SerializedName("+click_timestamp") var clickTimestamp: Long,
        @SerializedName("data_lock_key") var dataLockKey: String?,
        @SerializedName("~feature") var feature: String?,
        @SerializedName("+match_guaranteed") var matchGuaranteed: Boolean,
        @SerializedName("\$canonical_identifier") var canonicalIdentifier: String?,
        @SerializedName("+clicked_branch_link") var clickedBranchLink: Boolean,
        @SerializedName("~id") var id: Long,
        @SerializedName("\$one_time_use") var oneTimeUse: Boolean,
        @SerializedName("+is_first_session") var isFirstSession: Boolean,
        @SerializedName("~referring_link") var referringLink: String?,
        @SerializedName("~channel") var channel: String?,
        @SerializedName("\$exp_date") var expDate: Long
)
