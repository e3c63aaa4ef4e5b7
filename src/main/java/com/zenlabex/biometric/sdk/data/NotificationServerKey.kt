/*
 * Wraps a single server registration key string in an immutable value type.
 */
package com.zenlabex.biometric.sdk.data

data class NotificationServerKey(val serverRegistrationKey: String)
