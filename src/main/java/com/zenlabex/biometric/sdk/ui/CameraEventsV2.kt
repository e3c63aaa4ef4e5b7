/*
 * Two camera commands: capture and stop.
 */
package com.zenlabex.biometric.sdk.ui

enum class CameraEventsV2 { CAPTURE, STOP }
