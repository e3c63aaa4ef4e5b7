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
            // Takes the second element of the array that GetVersion returns.
            return NeoFaceGL().GetVersion()[1]
        }

        /**
         * Returns null when DocumentReader.Instance().c() is false. Otherwise returns core and api
         * entries.
         */
        fun getRegulaVersion(): ArrayList<String>? {
            return if (DocumentReader.Instance().c()) {
                arrayListOf(
                    "core:" + DocumentReader.Instance().E?.b,
                    "api:" + DocumentReader.Instance().E?.a
                )
            } else {
                null
            }
        }

        fun getBiometricVersion(): String {
            return "1.0.8"
        }
    }
}
