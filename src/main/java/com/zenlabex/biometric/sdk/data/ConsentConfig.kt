/*
 * Describes one consent: its id, optional text, consent type and data type, plus its options list.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList

data class ConsentConfig(
    val consentId: String,
    val contentText: String?,
    val consentType: String?,
    val dataType: String?,
    val consentOptions: ArrayList<ConsentOption>
)
