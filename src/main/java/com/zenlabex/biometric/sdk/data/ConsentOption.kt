/*
 * Holds one consent choice; only optionValue is required, and the class implements Serializable.
 */
package com.zenlabex.biometric.sdk.data

import java.io.Serializable

data class ConsentOption(
    val optionValue: String,
    val optionName: String?,
    val description: String?
) : Serializable
