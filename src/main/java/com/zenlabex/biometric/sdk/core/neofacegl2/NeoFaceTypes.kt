/*
 * Creates a FaceDetailBuilder, runs the given configuration block on it, and returns it.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

fun faceDetail(init: FaceDetailBuilder .() -> Unit): FaceDetailBuilder  {
	val faceDetailBuilder = FaceDetailBuilder()
	faceDetailBuilder.init()
	return faceDetailBuilder
}
