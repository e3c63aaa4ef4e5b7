/*
 * Gives the device's name, ids kept in one private preferences file, and the advertising id.
 * getDeviceUniqueIds throws IllegalStateException when no value is stored under its key. The
 * registration-id methods use the Context passed to them, not the stored application context.
 */
package com.zenlabex.biometric.sdk.core.utils

import android.content.Context
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class DeviceManager(val context: Context) {

  private val mContext: Context = context.applicationContext

  fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    // The check is case-sensitive and adds no space: manufacturer "Google" and model "Pixel 7"
    // give "GooglePixel 7".
    return if (model.contains(manufacturer)) {
      model
    } else manufacturer + model
  }

  fun getDeviceUniqueIds(): String {
    return mContext.getSharedPreferences(SharedPrefId, Context.MODE_PRIVATE)
      .getString(hostDeviceStorageKey, null)
      ?: error("Called getDeviceUniqueIds before setDeviceUniqueIds")
  }

  fun getDeviceRegistrationId(ctx: Context): String? {
    return ctx.getSharedPreferences(SharedPrefId, Context.MODE_PRIVATE)
      .getString(registrationIdStorageKey, null)
  }

  fun setDeviceRegistrationId(ctx: Context, registrationId: String) {
    ctx.getSharedPreferences(SharedPrefId, Context.MODE_PRIVATE)
      .edit().also { it.putString(registrationIdStorageKey, registrationId) }.commit()
  }

  fun getAdvertId(): Observable<String> {
    // The empty item only starts the chain. The map runs on the io scheduler because
    // getAdvertisingIdInfo blocks and must not run on the main thread.
    return Observable.just("").subscribeOn(Schedulers.io()).map {
      AdvertisingIdClient.getAdvertisingIdInfo(
        mContext
      ).id
    }
  }

  companion object {
    private const val hostDeviceStorageKey = "device_host_key"

    private const val registrationIdStorageKey = "registered_device_id"

    private const val SharedPrefId = "com.zenlabex.biometric.sdk.id"

    fun newInstance(ctx: Context): DeviceManager {
      return DeviceManager(ctx)
    }
  }
}
