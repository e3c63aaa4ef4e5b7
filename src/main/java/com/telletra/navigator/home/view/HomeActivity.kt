/*
 * Hosts the home screen: a bottom navigation fragment whose taps swap the content fragment through
 * setFragment, with the search screen shown first on a fresh start. Incoming intents are inspected
 * in onCreate and again in onNewIntent when a running instance is reused. A URI with the
 * starbaggage scheme opens the baggage summary. Profile-loading, notification action-type or
 * OPEN_PROFILE extras switch to the profile tab. Every BottomNavFragment lookup casts the fragment
 * at R.id.bottomNavFragment in the inflated layout, so setContentView must run before any of them
 * or the cast throws.
 */
package com.telletra.navigator.home.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.telletra.navigator.BiometricsFlag
import com.telletra.navigator.FragmentRouter
import com.telletra.navigator.R
import com.telletra.navigator.baggagelocator.view.BaggageSummaryActivity
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.lounges.view.AirportsSearchFragment
import com.telletra.navigator.profile.view.BiometricsProfileFragment
import com.telletra.navigator.profile.view.tabs.ProfileFragment
import com.telletra.navigator.pushNotification.NotificationListActivity
import com.telletra.navigator.settings.view.SettingsActivity
import com.telletra.navigator.status.view.FlightStatusFragment
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.trips.view.TripListFragment
import com.telletra.navigator.util.AnalyticsTracker
import java.text.ParseException
import java.text.SimpleDateFormat

class HomeActivity : BaseActivity() {

    /**
     * Returns an explicit intent with no extras or flags, so none of the deep-link or profile
     * branches below fire for it unless extras are added to it.
     */
    companion object Launcher {
        fun createIntent(ctx: Context): Intent {
            return Intent(ctx, HomeActivity::class.java)
        }
    }

    /**
     * Only a data URI whose scheme equals starbaggage exactly is acted on, and any other or
     * missing URI is ignored. The activity's intent property is read rather than a parameter, so
     * onNewIntent must call setIntent before this.
     */
    private fun handleDeepLink() {
        if (intent != null && intent.data != null) {
            val data = intent.data

            if (data?.scheme == "starbaggage") {
                openBaggageSummary()
            }
        }
    }

    private fun openBaggageSummary() {
        val data = intent.data

        if (data != null) {
            // A missing bag tag becomes an empty string instead of blocking the launch, unlike the
            // three parameters checked next.
            val bagTag = data.getQueryParameter("bagTagNumber") ?: ""
            val departureDateStr = data.getQueryParameter("departureDate")
            val flightNumber = data.getQueryParameter("flightNumber")
            val callingAirline = data.getQueryParameter("callingAirline");

            // If any of departure date, flight number or calling airline is absent, nothing is
            // opened and no error is shown.
            if (departureDateStr != null && flightNumber != null && callingAirline != null) {
                // Parses year-month-day in the default locale and time zone, giving local
                // midnight. If the start of the text doesn't match, the catch returns without
                // launching anything.
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val departureDate = try {
                    formatter.parse(departureDateStr)
                } catch (e: ParseException) {
                    return
                }

                startActivity(
                    BaggageSummaryActivity.createIntent(
                        this,
                        bagTag,
                        departureDate,
                        flightNumber,
                        callingAirline
                    )
                )
            }
        }
    }

    private fun setupBottomNav() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.bottomNavFragment)
                as BottomNavFragment

        // Every item tap is routed to onItemClicked through a function reference.
        fragment.setOnItemClickedListener(::onItemClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        setupBottomNav()

        // Runs only on a fresh start, so a recreated activity, for example after rotation, keeps
        // the fragment the system restored and does not reopen the deep-linked baggage screen.
        if (savedInstanceState == null) {
            setFragment(FragmentRouter.searchFragmentClass)
            handleDeepLink()
        }

        val profileItem = findViewById<LinearLayout>(R.id.bottomNavProfile)
        // The profile tab is hidden when biometrics is off. The branches below still select it
        // programmatically whatever this flag says.
        profileItem.visibility = if (BiometricsFlag.isBiometricsEnabled()) View.VISIBLE else View.GONE
        // Unlike the deep link, this check also runs when the activity is recreated with saved
        // state.
        if (intent.hasExtra("extraLoadProfile")) {
            handleExtraLoadProfile(intent, supportFragmentManager)
        }

        if (intent != null && intent.getStringExtra("action_type") != null) {
            val action_type = intent.getStringExtra("action_type")
            // Only these three action types store the type in SettingsStore and switch to the
            // profile tab. Any other value is ignored.
            if ((action_type == "airline-added")
                || (action_type == "airport-added")
                || (action_type == "tnc-updated")
            ) {
                val settings = SettingsStore()
                settings.setPushNotificationType(action_type)
                val fragment = supportFragmentManager
                    .findFragmentById(R.id.bottomNavFragment)
                        as BottomNavFragment
                fragment.selectItem(R.id.bottomNavProfile)
            }
        }
        // The fresh-start guard stops a recreated activity from reopening the notification list.
        // The profile tab is selected first, then NotificationListActivity is started on top.
        if (intent != null && savedInstanceState == null) {
            if (intent.getBooleanExtra("OPEN_PROFILE", false)) {
                val fragment = supportFragmentManager
                    .findFragmentById(R.id.bottomNavFragment)
                        as BottomNavFragment
                fragment.selectItem(R.id.bottomNavProfile)
                startActivity(Intent(this, NotificationListActivity::class.java))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Called when an existing instance receives a new intent. setIntent comes first because
     * handleDeepLink and openBaggageSummary read the activity's intent property, not this
     * parameter. Unlike onCreate, OPEN_PROFILE is honoured on every delivery, and the profile
     * extra is checked without a hasExtra guard.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        handleDeepLink()
        handleExtraLoadProfile(intent, supportFragmentManager)

        if (intent != null && intent.getStringExtra("action_type") != null) {
            val action_type = intent.getStringExtra("action_type")
            if ((action_type == "airline-added")
                || (action_type == "airport-added")
                || (action_type == "tnc-updated")
            ) {
                val fragment = supportFragmentManager
                    .findFragmentById(R.id.bottomNavFragment)
                        as BottomNavFragment
                val settings = SettingsStore()
                settings.setPushNotificationType(action_type)
                fragment.selectItem(R.id.bottomNavProfile)
            }
        }
        if (intent != null) {
            if (intent.getBooleanExtra("OPEN_PROFILE", false)) {
                val fragment = supportFragmentManager
                    .findFragmentById(R.id.bottomNavFragment)
                        as BottomNavFragment
                fragment.selectItem(R.id.bottomNavProfile)
                startActivity(Intent(this, NotificationListActivity::class.java))
            }
        }
    }

    /**
     * Always true, so the menu is shown unchanged each time it is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Only the settings item is handled here. Every item, settings included, is still passed to
     * the superclass, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home_action_settings ->
                startActivity(Intent(this, SettingsActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The parameter shadows the activity's own supportFragmentManager property. An absent extra
     * reads as false. The biometrics profile fragment is looked up with its class simple name as
     * the tag and refreshed only if it is found. The profile tab is selected either way.
     */
    private fun handleExtraLoadProfile(intent: Intent?, supportFragmentManager: FragmentManager) {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                val extraLoadProfile = bundle.getBoolean("extraLoadProfile")

                if (extraLoadProfile) {
                    val fragment = supportFragmentManager.findFragmentByTag(
                        BiometricsProfileFragment::class.simpleName
                    ) as BiometricsProfileFragment?
                    if (fragment != null) {
                        fragment.refreshStatus()
                    }
                    (supportFragmentManager
                        .findFragmentById(R.id.bottomNavFragment)
                            as BottomNavFragment)
                        .selectItem(R.id.bottomNavProfile)
                }
            }
        }
    }

    // Tracks the tapped bottom navigation item and shows its screen.
    private fun onItemClicked(itemId: Int) {
        // A new tracker is created on every click.
        val analytics = AnalyticsTracker()
        // Ids not listed here fall through without tracking or any screen change.
        when (itemId) {
            R.id.bottomNavLounges -> {
                analytics.trackScreen(AnalyticsTracker.Screen.LOUNGES)
                setFragment(AirportsSearchFragment::class)
            }

            R.id.bottomNavFlightStatus -> {
                analytics.trackScreen(AnalyticsTracker.Screen.FLIGHT_STATUS)
                setFragment(FlightStatusFragment::class)
            }

            // Shows whichever class FragmentRouter supplies, the same one onCreate uses as the
            // start screen.
            R.id.bottomNavFlightSearch -> {
                analytics.trackScreen(AnalyticsTracker.Screen.FLIGHT_SEARCH)
                setFragment(
                    FragmentRouter
                        .searchFragmentClass
                )
            }

            R.id.bottomNavTrips -> {
                analytics.trackScreen(AnalyticsTracker.Screen.TRIPS)
                setFragment(TripListFragment::class)
            }

            R.id.bottomNavProfile -> {
                analytics.trackScreen(AnalyticsTracker.Screen.PROFILE)
                setFragment(ProfileFragment::class)
            }
        }
    }
}
