/*
 * Defines a compile-time string constant giving the client operating system as ANDROID.
 */
package com.zenlabex.biometric.sdk.data

const val OsType = "ANDROID"
