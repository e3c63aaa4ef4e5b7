/*
 * Wraps a single DeviceConfiguration, exposed through the config property.
 */
package com.zenlabex.biometric.sdk.data

data class Configuration(val config: DeviceConfiguration)
