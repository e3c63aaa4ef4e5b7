/*
 * Bundles one instance each of the face info, feature, attribute and verify classes into a single
 * value with read-only properties.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import com.zenlabex.jp.neofacegl2.CFaceAttribute
import com.zenlabex.jp.neofacegl2.CFaceFeature
import com.zenlabex.jp.neofacegl2.CFaceInfo
import com.zenlabex.jp.neofacegl2.CVerify

data class NeoFaceLibs(
    val info: CFaceInfo,
    val feature: CFaceFeature,
    val attrs: CFaceAttribute,
    val verify: CVerify
)
