/*
 * Reports version strings for the face library, the document reader and this SDK through companion
 * functions, so callers need no instance.
 */
package com.zenlabex.biometric.sdk.ui

import com.zenlabex.jp.neofacegl2.NeoFaceGL
import com.ralnevio.documentreader.api.DocumentReader

/**
 * Common SDK configuration
 *
 * */
class BiometricSdkConfig {
    companion object{
        fun getNeoFaceGLVersion(): String {
            // Takes the second element of the array returned by GetVersion.
            return NeoFaceGL().GetVersion()[1]
        }

        /**
         * Returns null when DocumentReader.getInstance().isInitialized() is false. Otherwise returns core and api
         * entries.
         */
        fun getRegulaVersion(): ArrayList<String>? {
            return if (DocumentReader.getInstance().isInitialized()) {
                arrayListOf(
                    "core:" + DocumentReader.getInstance().documentScenario?.version,
                    "api:" + DocumentReader.Instance().E?.a
                )
            } else {
                null
            }
        }

        fun getBiometricVersion(): String {
            // The SDK version is a fixed literal.
            return "1.0.8"
        }
    }
}
