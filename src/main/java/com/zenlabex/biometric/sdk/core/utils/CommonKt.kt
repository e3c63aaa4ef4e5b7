/*
 * Shared helpers: a config file name, a base-36 id generator, a one-pixel placeholder bitmap and
 * an extension that runs a side effect.
 */
@file:JvmName("CommonKt")

package com.zenlabex.biometric.sdk.core.utils

import android.graphics.Bitmap
import kotlin.random.Random

const val configJSONFileName = "nec_sdk.json"

const val StaticFalse = false

fun genId(): String {
    val now = System.currentTimeMillis()
    val time = now.toString(36)
    val rand = (Random.nextInt(0, 78364164095L.toInt())).toString(36)
    // The remainder is 0 to 36, so this suffix is one or two base-36 characters (36 gives "10").
    val mod = (now % 37).toString(36)
    return time + rand + mod
}

fun emptyBitmap(): Bitmap {
    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}

/*
* Runs the effect and returns the receiver unchanged */
inline fun <T, EOut> T.valueWithEffect0(effect: () -> EOut): T {
    effect.invoke()
    return this
}
