/*
 * Reports whether biometrics is enabled by reading a Remote Config boolean on every call.
 */
package com.telletra.navigator

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

object BiometricsFlag {

    fun isBiometricsEnabled(): Boolean = Firebase.remoteConfig.getBoolean("biometrics_enabled_android")
}
