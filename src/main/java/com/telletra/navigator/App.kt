/*
 * Sets up the app process: on each process start it switches on crash reporting, configures the
 * API and tracking SDKs, seeds a default currency, starts a Remote Config fetch and launches
 * background refreshes. checkAppVersion, loadHelplineContacts and checkDestinationInfoFirstFetch
 * all read a timestamp from SettingsStore, and each treats 0 as "never stored". The first two also
 * fetch when the stored time is 0, while the destination check does nothing in that case. All of
 * this background work runs in GlobalScope coroutines, so onCreate returns without waiting for any
 * of it. The companion's instance is assigned inside onCreate, and appContext depends on it.
 */
package com.telletra.navigator


import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.AirlineFetcher
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.data.web.HelplineContactlistRepository
import com.telletra.navigator.forceUpdate.ForceUpdateActivity
import com.telletra.navigator.forceUpdate.SupportedAppVersionRepository
import com.telletra.navigator.model2.FrequentFlyerAirline
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.inflateBase64
import app.caltarix.CaltaRixSdk
import app.caltarix.ServiceConfig
import app.res.SdkConfig as ApiConfig
import app.resources.SdkConfig
import io.branch.referral.Branch
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class App : TelleTraApp() {
    /**
     * Frequent-flyer airlines held for the whole process; null until updateItems is first called,
     * and only replaceable through it.
     */
    var items: ArrayList<FrequentFlyerAirline>? = null
        private set

    fun updateItems(list: ArrayList<FrequentFlyerAirline>) {
        items = list
    }

    override fun onCreate() {
        super.onCreate()
        // Crash collection is enabled before any other setup, so a failure in the later steps
        // happens with collection already on.
        initCrashlytics()
        // From here on appContext can be read; before this line it throws because instance is
        // still null.
        instance = this

        checkAppVersion()

        // Both SDK configs receive the same two inflated strings; SdkConfig also receives a host
        // name.
        ApiConfig.initialize(
            applicationContext,
            inflateBase64("eJwz9TQsy/BxzM02SvJ08Yp0TTXODXD0dzPMLUsNyMxOcwMApqoKcAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=="),
            inflateBase64("eJwzNzdM9Ko0CXTJLc93SUvyBgApQQU3AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==")
        )
        SdkConfig.init(
            applicationContext,
            inflateBase64("eJwz9TQsy/BxzM02SvJ08Yp0TTXODXD0dzPMLUsNyMxOcwMApqoKcAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=="),
            inflateBase64("eJwzNzdM9Ko0CXTJLc93SUvyBgApQQU3AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=="),"api-gateway.example")

        initTracking()
        initCurrency()
        initRemoteConfig()
        registerWebCallbacks()
        loadHelplineContacts()
        initBranch(this)
        checkDestinationInfoFirstFetch()
    }

    private fun initBranch(context: Context) {
        Branch.getAutoInstance(context)

        // Fire-and-forget: only BiometricsSdkException is swallowed, so any other exception
        // escapes the coroutine.
        GlobalScope.launch {
            try {
                BiometricsSdkProvider.createSdk(context).fetchMemberCount()
            } catch (e: BiometricsSdkException) {
                // ignore
            }
        }
    }

    private fun checkAppVersion() {
        val currentTime = System.currentTimeMillis()
        val appVersionSupportedSettingsStore = SettingsStore()

        val lastSupportedTimeStamp = appVersionSupportedSettingsStore.getAppVersionSupportedFetchTimestamp()
        // toDays truncates, so 7 days and 23 hours gives 7, which is not > 7; a refresh happens
        // only once 8 full days have passed.
        val seventhDay = TimeUnit.MILLISECONDS.toDays(currentTime - lastSupportedTimeStamp)
        // A timestamp of 0 or less means no fetch has been recorded, so the else branch fetches
        // right away.
        if (lastSupportedTimeStamp > 0) {
            if (seventhDay > 7) {
                GlobalScope.launch { SupportedAppVersionRepository.getInstance().getMinimumSupportedVersion() }
            }
        } else {
            GlobalScope.launch { SupportedAppVersionRepository.getInstance().getMinimumSupportedVersion() }
        }
    }

    private fun checkDestinationInfoFirstFetch() {
        val currentTime = System.currentTimeMillis()
        val settingsStore = SettingsStore()
        val firstFetch = settingsStore.getDestinationInfoFirstFetch()

        val daysSinceFirstFetch = TimeUnit.MILLISECONDS.toDays(currentTime - firstFetch)
        // Example: firstFetch was stored 31 days ago, so daysSinceFirstFetch = 31 and the cached
        // destinations are cleared; when firstFetch is 0 nothing is cleared.
        if (firstFetch > 0 && daysSinceFirstFetch > 30) {
            GlobalScope.launch {
                LocalRepository.instance.clearDestinations()
                // Resetting to 0 after the clear keeps this check from firing again until a new
                // first-fetch time is stored.
                SettingsStore().setDestinationInfoFirstFetch(0)
            }
        }
    }

    private fun initRemoteConfig() {
        val firebaseRemoteConfig = Firebase.remoteConfig
        // Fetched values may be reused for up to 1800 s (30 minutes); fetchAndActivate is not
        // awaited, so flags read during startup may still hold defaults or values activated on an
        // earlier run.
        val configSettings = FirebaseRemoteConfigSettings.Builder().apply { setMinimumFetchIntervalInSeconds(1800) }.build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.fetchAndActivate()
    }

    private fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    private fun initCurrency() {
        val storeCurrency = SettingsStore().getCurrencyCode()
        // The default is only seeded while no currency code is stored, so a code saved earlier is
        // never overwritten here.
        if (storeCurrency.isEmpty()) {
            val locale = Locale.getDefault()
            // getInstance throws for locales with no usable country, such as a language-only
            // locale; returning leaves the currency unset, so the next launch tries again.
            val currency = try { Currency.getInstance(locale) } catch (e: IllegalArgumentException) { return }

            val symbol = currency.getSymbol(locale)

            SettingsStore().setCurrency(currency.currencyCode, currencySymbol = symbol)
        }
    }

    private fun initTracking() {
        val serviceConfig = ServiceConfig(
            "ExampleAirline",
            "YOUR_TRACKER_PASSWORD",
            "https",
            "demotracker.flightview.com"
        )
        val emailServiceConfig = ServiceConfig(
            "fnb.json.ExampleAirlineEmail",
            "YOUR_EMAIL_TRACKER_PASSWORD",
            "https",
            "fnb.flightview.com"
        )

        // A separate config for the email service is passed as the third argument.
        CaltaRixSdk.init(this, serviceConfig, emailServiceConfig)
    }

    private fun registerWebCallbacks() {
        // Both fetches only log on success and ignore failure; nothing here stores the returned
        // lists.
        AirlineFetcher.fetchAirlines(object : AirlineFetcher.AirlinesCallback {
            override fun onSuccess(airlines: List<Airline>) {
                Log.d("ExampleAirline", "Fetched airlines");
            }

            override fun onFailure() {
            }
        })

        AirportFetcher.fetchAllAirports(object : AirportFetcher.AirportsCallback {
            override fun onSuccess(airports: List<Airport>) {
                Log.d("ExampleAirline", "Fetched airports");
            }

            override fun onFailure() {
            }
        })
    }

    fun loadHelplineContacts() {
        val currentTime = System.currentTimeMillis()
        val helplineStore = SettingsStore()

        val lastFetchTimestamp: Long = helplineStore.getHelplineInfoFetchTimestamp()
        // Same rule as the version check but with a 30-day window: 30 days and some hours
        // truncates to 30 and does not refetch, while 31 does.
        val contactListExpiryDays = TimeUnit.MILLISECONDS.toDays(currentTime - lastFetchTimestamp)
        if (lastFetchTimestamp > 0) {
            if (contactListExpiryDays > 30) {
                GlobalScope.launch {
                    HelplineContactlistRepository.instance.fetchSaveContactList()
                }
            }
        } else {
            GlobalScope.launch {
                HelplineContactlistRepository.instance.fetchSaveContactList()
            }
        }
    }

    fun checkForceUpdate() {
        // Only launches the blocking update screen; when the version is supported, nothing
        // happens.
        if (!SupportedAppVersionRepository.getInstance().isAppVersionSupported()) {
            val intent = Intent(this, ForceUpdateActivity::class.java).apply {
                // The first assignment replaces any existing flags and the second ORs in NEW_TASK.
                // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK is needed to
                // start an activity from a non-activity context.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    companion object {
        var instance: App? = null
            private set

        /**
         * Uses !!, so reading this before App.onCreate has run throws NullPointerException.
         */
        val appContext: Context
            get() = instance!!.applicationContext

        /** The locale that dates are shown in (the device's). */
        fun getLocale(): Locale = Locale.getDefault()
    }
}
