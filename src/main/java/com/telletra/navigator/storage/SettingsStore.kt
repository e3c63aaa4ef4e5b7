/*
 * Reads and writes user settings and cached fetch timestamps as typed key/value pairs in the app's
 * default SharedPreferences. Public getters and setters map each setting to a private key constant
 * and go through protected string, long and boolean helpers. Subclasses such as AuthTokenStore use
 * the same helpers with their own keys. Writes use apply, so they reach disk asynchronously while
 * later reads see the new value at once.
 */
package com.telletra.navigator.storage

import android.content.Context
import androidx.preference.PreferenceManager
import com.telletra.navigator.App
import com.telletra.navigator.R

/**
 * Base store over the default shared preferences. Subclasses reuse the protected typed accessors.
 * The context defaults to App.appContext.
 */
open class SettingsStore(private val context: Context = App.appContext) {

    /**
     * Obtained once per instance; every accessor reads and writes through this object.
     */
    private val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Unit resource strings are resolved once at construction and compared with the stored values
     * by the unit checks.
     */
    private val fahrenheitUnit = context.getString(R.string.settings_value_weather_fahrenheit)
    private val milesUnit = context.getString(R.string.settings_value_distance_miles)

    fun isWeatherFahrenheit(): Boolean {
        // An unset preference defaults to the Fahrenheit value, so a fresh install reads as
        // Fahrenheit; any other stored string means not Fahrenheit.
        return getStringPref(PREF_WEATHER, context.getString(R.string.settings_value_weather_fahrenheit)) == fahrenheitUnit
    }

    fun setWeatherUnits(units: String) {
        putString2(PREF_WEATHER, units)
    }

    fun isDistanceMiles(): Boolean {
        // Same rule as the weather check: unset means miles, and any other stored value means not
        // miles.
        return getStringPref(PREF_DISTANCE, context.getString(R.string.settings_value_distance_miles)) == milesUnit
    }

    fun setDistanceUnits(units: String) {
        putString2(PREF_DISTANCE, units)
    }

    fun isBiometricsFirstRun(): Boolean {
        // Stays true until false has been stored through setBiometricsFirstRun.
        return getBoolean(BIOMETRICS_FIRST_RUN, true)
    }

    fun setBiometricsFirstRun(value: Boolean) {
        putBoolean2(BIOMETRICS_FIRST_RUN, value)
    }

    fun setFirstName(firstName: String) {
        putString2(PREF_FIRST_NAME, firstName)
    }

    fun setLastName(lastName: String) {
        putString2(PREF_LAST_NAME, lastName)
    }

    fun getFirstName(): String {
        // Missing names read as empty strings, never null.
        return getStringPref(PREF_FIRST_NAME, "")
    }

    fun getLastName(): String {
        return getStringPref(PREF_LAST_NAME, "")
    }

    fun setCurrency(currency: String, currencySymbol: String) {
        // Code and symbol are written as two separate edits, so they are not committed as one
        // unit.
        setCurrencyCode(currency)
        setCurrencySymbol(currencySymbol)
    }

    fun setCurrencyCode(currency: String) {
        putString2(PREF_CURRENCY, currency)
    }

    fun setCurrencySymbol(currencySymbol: String) {
        putString2(PREF_CURRENCY_SYMBOL, currencySymbol)
    }

    fun getCurrencyCode(): String {
        return getStringPref(PREF_CURRENCY, "")
    }

    fun getCurrencySymbol(): String {
        return getStringPref(PREF_CURRENCY_SYMBOL, "")
    }

    fun getDestinationInfoFirstFetch(): Long {
        // 0 means no fetch time has been recorded yet.
        return getLong(PREF_DESTINATION_INFO_FIRST_FETCH, 0)
    }

    fun setDestinationInfoFirstFetch(value: Long) {
        putLong2(PREF_DESTINATION_INFO_FIRST_FETCH, value)
    }

    fun setHelplineInfoFetchTimestamp(value: Long) {
        putLong2(PREF_HELPLINE_INFO_FETCH_TIMESTAMP, value)
    }

    fun getHelplineInfoFetchTimestamp(): Long {
        return getLong(PREF_HELPLINE_INFO_FETCH_TIMESTAMP, 0)
    }

    fun setMinimumSupportedVersion(version: String) {
        putString2(KEY_MINIMUM_SUPPORTED_VERSION, version)
    }

    fun setAppVersionSupportedFetchTimestamp(value: Long) {
        putLong2(PREF_APP_VERSION_SUPPORTED_FETCH_TIMESTAMP, value)
    }

    fun getMinimumSupportedVersion(): String {
        return getStringPref(KEY_MINIMUM_SUPPORTED_VERSION, "0.0.0")
    }

    fun getAppVersionSupportedFetchTimestamp(): Long {
        return getLong(PREF_APP_VERSION_SUPPORTED_FETCH_TIMESTAMP, 0)
    }

    fun getPushNotificationType(): String {
        return getStringPref(KEY_PUSH_NOTIFICATION_TYPE, "")
    }

    fun setPushNotificationType(type: String) {
        putString2(KEY_PUSH_NOTIFICATION_TYPE, type)
    }

    fun setAllNotificationSeen(b: Boolean) {
        putBoolean2(KEY_IS_ALL_NOTIFICATION_SEEN, b)
    }

    fun isAllNotificationSeen(): Boolean {
        // Defaults to true, so with no stored value all notifications count as seen.
        return getBoolean(KEY_IS_ALL_NOTIFICATION_SEEN, true)
    }


    /**
     * Each write opens its own editor and applies it asynchronously.
     */
    protected fun putString2(key: String, value: String) {
        sharedPrefs.edit().putString(key, value).apply()
    }

    /**
     * A null result, which happens when no value is stored and the default is null, becomes an
     * empty string, so callers never receive null even when they pass a null default.
     */
    protected fun getStringPref(key: String, defPref: String?): String {
        return sharedPrefs.getString(key, defPref) ?: ""
    }

    protected fun putLong2(key: String, value: Long) {
        sharedPrefs.edit().putLong(key, value).apply()
    }

    /**
     * Reading a key that was stored with a different type throws a ClassCastException from
     * SharedPreferences.
     */
    protected fun getLong(key: String, defPref: Long): Long {
        return sharedPrefs.getLong(key, defPref)
    }


    protected fun putBoolean2(key: String, value: Boolean) {
        sharedPrefs.edit().putBoolean(key, value).apply()
    }

    protected fun getBoolean(key: String, defPref: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defPref)
    }

    /**
     * These key strings are what is persisted; changing one leaves values already stored under the
     * old key unreachable.
     */
    companion object {
        private const val PREF_WEATHER = "pref_weather"
        private const val PREF_DISTANCE = "pref_distance"
        private const val PREF_CURRENCY = "pref_currency"
        private const val PREF_CURRENCY_SYMBOL = "pref_currency_sybol"
        private const val PREF_DESTINATION_INFO_FIRST_FETCH = "PREF_DESTINATION_INFO_FIRST_FETCH"
        private const val PREF_HELPLINE_INFO_FETCH_TIMESTAMP = "PREF_HELPLINE_INFO_FETCH_TIMESTAMP"
        private const val PREF_FIRST_NAME = "pref_first_name"
        private const val PREF_LAST_NAME = "pref_last_name"
        private const val KEY_MINIMUM_SUPPORTED_VERSION = "KEY_MINIMUM_SUPPORTED_VERSION"
        private const val PREF_APP_VERSION_SUPPORTED_FETCH_TIMESTAMP = "PREF_APP_VERSION_SUPPORTED_FETCH_TIMESTAMP"

        private const val BIOMETRICS_FIRST_RUN = "biometrics_first_run"
        private const val KEY_PUSH_NOTIFICATION_TYPE = "KEY_PUSH_NOTIFICATION_TYPE"
        private const val KEY_IS_ALL_NOTIFICATION_SEEN = "KEY_IS_ALL_NOTIFICATION_SEEN "
    }
}
