/*
 * Hosts a TripFormFragment for creating a trip or editing the one passed as a "trip" parcel, and
 * picks the screen title by whether that trip exists. The fragment is added only on first
 * creation; after recreation the restored instance is looked up again. Back and Up both call the
 * fragment's saveTrip rather than closing the screen directly.
 */
package com.telletra.navigator.trips.view

import android.os.Bundle
import android.view.MenuItem
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.data.model.Trip
import org.parceler.Parcels

class TripFormActivity : BaseActivity() {

    private var tripFragment: TripFormFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_trip)
        // The trip is null when no "trip" extra was passed, which selects the create-trip title.
        val trip = Parcels.unwrap<Trip?>(intent.getParcelableExtra("trip"))
        title = if (trip == null) {
            getString(R.string.trip_form_create_trip_title)
        } else {
            getString(R.string.trip_form_edit_trip_title)
        }
        // A stored fetch timestamp of 0 makes App load the helpline contacts before the form is
        // shown.
        if (SettingsStore().getHelplineInfoFetchTimestamp() == 0L)
            App.instance!!.loadHelplineContacts()
        // Add new fragment to content view only if old one doesn't exist
        if (savedInstanceState == null) {
            val fragment = TripFormFragment.newInstance(trip)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit()
            tripFragment = fragment
        } else {
            // After recreation the fragment manager has restored the fragment itself; the safe
            // cast gives null if the container holds another fragment type.
            tripFragment = supportFragmentManager.findFragmentById(R.id.content) as? TripFormFragment
        }

    }

    override fun onBackPressed() {
        // super is not called, so leaving the screen depends entirely on what saveTrip does.
        tripFragment?.saveTrip()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                tripFragment?.saveTrip()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
