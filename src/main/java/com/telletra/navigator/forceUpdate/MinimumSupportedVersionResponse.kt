package com.telletra.navigator.forceUpdate

import com.google.gson.annotations.SerializedName

/**
 * Response from the API
 */
data class MinimumSupportedVersionResponse(
        @SerializedName("android_minimum_supported_version") val minimumSupportedVersion: String)
