/*
 * Single nullable string read from the upgrade key, inside the object under the saua key of Link.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Saua(
    @SerializedName("upgrade") val upgradeUrl: String?
)
