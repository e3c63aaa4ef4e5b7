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

                    // Get minimum version and sanitise
                    val minimumSupportedVersion = response.minimumSupportedVersion
                            .replace(".", "")
                    // Stored without dots, e.g. "2.7.0" is saved as "270".
                    SettingsStore().setMinimumSupportedVersion(minimumSupportedVersion)
                    SettingsStore().setAppVersionSupportedFetchTimestamp(System.currentTimeMillis())

                    Dispatchers.Main.run {
                        App.getInstance()!!.checkForceUpdate()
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
            // Sanitize the format to 123 instead of 1.2.3
            var preference = SettingsStore().getMinimumSupportedVersion()
            preference = preference.replace(".", "")

            // Sanitise currentAppVersion
            val currentAppVersion = "2.7.3".replace(".", "")

            // Both sides are dot-free digit strings read as integers: 273 against a minimum of 270
            // is supported.
            return Integer.parseInt(currentAppVersion) >= Integer.parseInt(preference)

        } catch (exception: Exception) {

        }

        // Reached only when reading or parsing throws; the app then counts as supported.
        return true
    }
}
