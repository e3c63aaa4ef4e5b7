package com.telletra.navigator.forceUpdate

import com.telletra.navigator.App
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Model components involved with [MinimumSupportedVersionResponse]
 */
class SupportedAppVersionRepository private constructor() {
    companion object {
        /**
         * One eagerly created instance, shared through getInstance.
         */
        private var instance = SupportedAppVersionRepository()

        fun getInstance() = instance
    }

    /**
     * Any failure, a non-success response or a missing body leaves the stored values unchanged.
     */
    suspend fun getMinimumSupportedVersion() {
        try {
            val supportedAppVersionResponse = withContext(Dispatchers.IO) {
                fetchSupportedAppVersionResponse().await()
            }

            if (supportedAppVersionResponse.isSuccessful) {
                supportedAppVersionResponse.body()?.let { response ->

                    // Stored as sent, e.g. "2.7.0": isAppVersionSupported compares it part by part.
                    val minimumSupportedVersion = response.minimumSupportedVersion
                    SettingsStore().setMinimumSupportedVersion(minimumSupportedVersion)
                    SettingsStore().setAppVersionSupportedFetchTimestamp(System.currentTimeMillis())

                    Dispatchers.Main.run {
                        App.instance!!.checkForceUpdate()
                    }
                }
            }
        } catch (exception: Exception) {

        }
    }

    suspend fun fetchSupportedAppVersionResponse(): Deferred<Response<MinimumSupportedVersionResponse>> =
            SupportedAppVersionClient.getSupportedAppVersionApi().getContactList()

    /**
     * returns true if the current app is supported, false if it needs a force Update
     */
    fun isAppVersionSupported(): Boolean {
        try {
            val preference = SettingsStore().getMinimumSupportedVersion().split(".").map { Integer.parseInt(it) }

            val currentAppVersion = "2.7.3".split(".").map { Integer.parseInt(it) }

            // Compared part by part, a missing part counting as 0: 2.7.3 against a minimum of 2.7.0
            // is supported, against 2.10.0 it is not.
            for (i in 0 until maxOf(currentAppVersion.size, preference.size)) {
                val current = currentAppVersion.getOrElse(i) { 0 }
                val minimum = preference.getOrElse(i) { 0 }
                if (current != minimum) return current > minimum
            }
            return true

        } catch (exception: Exception) {

        }

        // Reached only when reading or parsing throws; the app then counts as supported.
        return true
    }
}
