/*
 * Persists an access token and its absolute expiry time in the default SharedPreferences. saveAuth
 * turns the relative expiresIn seconds into an epoch-millisecond deadline at save time, so
 * getAccessToken only compares that deadline with the clock. Writes use apply, so they are
 * asynchronous on disk but visible to reads right away.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.res.SdkConfig
import com.telletra.baggagelocator.data.model.Authorization

class AuthStore(context: Context = SdkConfig.getContext()) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    companion object PrefsCompanion {
        private val KEY_ACCESS_TOKEN = "pref_baggage_access_token"
        private val KEY_EXPIRES_AT = "pref_baggage_expires_at"
    }

    protected fun readString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    protected fun writeString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    protected fun readLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    protected fun writeLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }


    fun saveAuth(auth: Authorization) {
        saveAccessToken(auth.accessToken)
        // For example, expiresIn 3600 is stored as now plus 3,600,000 ms.
        saveExpiresAt(System.currentTimeMillis() + (auth.expiresIn * 1000))
    }

    private fun saveAccessToken(accessToken: String) {
        writeString(KEY_ACCESS_TOKEN, accessToken)
    }

    fun getAccessToken(): String? {
        // Before any save the default of 0 fails the check, so null is returned.
        val expiresAt = readLong(KEY_EXPIRES_AT, 0)
        // give 20 sec buffer: a token that expires within 20 s is no longer handed out
        return if (expiresAt - 20000 > System.currentTimeMillis()) readString(KEY_ACCESS_TOKEN, null)
        else null
    }

    private fun saveExpiresAt(expiresAt: Long)  {
        writeLong(KEY_EXPIRES_AT, expiresAt)
    }

}
