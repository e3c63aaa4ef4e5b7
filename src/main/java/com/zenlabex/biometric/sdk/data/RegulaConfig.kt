/*
 * Holds an identifier and rejection lists; only rejectedCrossMatch is a var and can be reassigned.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList
import java.util.HashMap

data class RegulaConfig(val identifier: String, val rejectedForChip: ArrayList<String>,
    var rejectedCrossMatch: HashMap<String,ArrayList<String>>
)
