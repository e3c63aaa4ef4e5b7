// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier), which is
// not served here. The id is one random UUID per install, kept in the stand-in's own preferences.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val prefs = context.getSharedPreferences("standin.advertising_id", Context.MODE_PRIVATE)
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("id", it).commit()
        }
        return Info(id, false)
    }
}
