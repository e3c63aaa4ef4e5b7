/*
 * Groups three required configurations, one each for Acuant, Neoface and Regula.
 */
package com.zenlabex.biometric.sdk.data

data class DeviceConfiguration(
    val acuantConfig: AcuantConfig,
    val neofaceConfig: NeofaceConfig,
    val regulaConfig: RegulaConfig
)
