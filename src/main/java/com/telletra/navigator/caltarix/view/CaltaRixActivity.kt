/*
 * Reads the flight leg from intent extras, which only newIntent writes because the keys are
 * private. It hands them to one CaltaRixFragment shown over the whole content area. The action bar
 * shows the airline code and flight number, and its home button closes the screen.
 */
package com.telletra.navigator.caltarix.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import java.util.Date

/**
 * Hosts the flight tracker of one flight leg: its map and status, and the e-mail alert form.
 */
class CaltaRixActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is the two extras joined by a space, e.g. "XY 123".
        supportActionBar?.title = "${intent.getStringExtra(EXTRA_AIRLINE_CODE)} ${intent.getStringExtra(EXTRA_FLIGHT_NUMBER)}"

        // The fragment manager restores the fragment on recreation, so it is added only once.
        if (savedInstanceState == null) {
            // Missing string extras become empty strings, and the date is null when its extra is
            // absent.
            val fragment = CaltaRixFragment.createInstance(
                intent.getStringExtra(EXTRA_FLIGHT_NUMBER) ?: "",
                intent.getStringExtra(EXTRA_AIRLINE_CODE) ?: "",
                intent.getStringExtra(EXTRA_DEPARTURE_AIRPORT_CODE) ?: "",
                intent.getSerializableExtra(EXTRA_DEPARTURE_DATE) as Date?,
                intent.getStringExtra(EXTRA_ARRIVAL_AIRPORT_CODE) ?: ""
            )
            // Added straight into android.R.id.content, so the activity needs no layout of its
            // own.
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up only finishes this activity, which returns to whatever screen is below it in the
            // task.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_FLIGHT_NUMBER = "extra.flight.number"
        private const val EXTRA_AIRLINE_CODE = "extra.airline.code"
        private const val EXTRA_DEPARTURE_AIRPORT_CODE = "extra.departure.airport.code"
        private const val EXTRA_DEPARTURE_DATE = "extra.departure.date"
        private const val EXTRA_ARRIVAL_AIRPORT_CODE = "extra.arrival.airport.code"

        /**
         * Each argument becomes one extra. The Date is stored as a Serializable, which is why
         * onCreate reads it back with getSerializableExtra.
         */
        fun newIntent(
            context: Context,
            flightNumber: String,
            airlineCode: String,
            departureAirportCode: String,
            departureDate: Date,
            arrivalAirportCode: String
        ): Intent = Intent(context, CaltaRixActivity::class.java)
            .putExtra(EXTRA_FLIGHT_NUMBER, flightNumber)
            .putExtra(EXTRA_AIRLINE_CODE, airlineCode)
            .putExtra(EXTRA_DEPARTURE_AIRPORT_CODE, departureAirportCode)
            .putExtra(EXTRA_DEPARTURE_DATE, departureDate)
            .putExtra(EXTRA_ARRIVAL_AIRPORT_CODE, arrivalAirportCode)
    }
}
