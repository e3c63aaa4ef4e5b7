/*
 * Keeps an access token and its absolute expiry time in the shared preferences inherited from
 * SettingsStore, and returns the token only while it is still fresh.
 */
package com.telletra.navigator.storage

import com.telletra.navigator.data.model.AuthCredentials

class AuthTokenStore : SettingsStore() {

    fun saveAuth(auth: AuthCredentials) {
        saveAccessToken(auth.accessToken)
        // expiresIn is taken as seconds and turned into an absolute millisecond time; for example,
        // 3600 at time T stores T + 3,600,000.
        saveExpiresAt(System.currentTimeMillis() + auth.expiresIn * 1000)
    }

    fun getValidAccessToken(): String? {
        // A missing expiry reads as 0, so no token is returned before saveAuth has run.
        val expiresAt = getLong(EXPIRES_AT_KEY, 0)
        // the token is handed out only while at least 20 seconds remain before its expiry time
        return if (expiresAt - 20 * 1000 > System.currentTimeMillis()) {
            getStringPref(ACCESS_TOKEN_KEY, null)
        } else {
            null
        }
    }

    private fun saveAccessToken(value: String) {
        putString2(ACCESS_TOKEN_KEY, value)
    }

    private fun saveExpiresAt(expiresAt: Long) {
        putLong2(EXPIRES_AT_KEY, expiresAt)
    }

    companion object {
        private const val ACCESS_TOKEN_KEY = "pref_access_token"
        private const val EXPIRES_AT_KEY = "pref_expires_at"
    }
}
