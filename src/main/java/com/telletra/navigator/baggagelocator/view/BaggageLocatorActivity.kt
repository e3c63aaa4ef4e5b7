/*
 * Screen that hosts a BaggageLocatorFragment. Callers build the launch Intent with createIntent,
 * which stores the bag tag, departure date, flight number and calling airline as extras. On first
 * creation, onCreate reads those extras back through the private getters and passes them to the
 * fragment. The toolbar's up arrow finishes the activity.
 */
package com.telletra.navigator.baggagelocator.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import java.util.Date

class BaggageLocatorActivity : AppCompatActivity() {

    /**
     * Each getter reads the launch Intent again on every access, so it returns null whenever
     * createIntent was given null for that value.
     */
    private val bagTagNumber: String?
        get() = intent?.extras?.getString(EXTRA_BAG_TAG_NUMBER)

    private val flightNumber: String?
        get() = intent?.extras?.getString(EXTRA_FLIGHT_NUMBER)

    private val callingAirline: String?
        get() = intent?.extras?.getString(EXTRA_CALLING_AIRLINE)

    private val departureDate: Date?
        get() {
            // Optional Date extra. If the extra is absent, this is null.
            return intent?.extras?.getSerializable(EXTRA_DEPARTURE_DATE) as? Date
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baggage_locatory)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment by itself, so adding another
        // here would stack a second copy in R.id.content.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = BaggageLocatorFragment.newInstance(
                bagTagNumber,
                departureDate,
                flightNumber,
                callingAirline
            )
            transaction.add(R.id.content, fragment)
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen rather than navigating to a parent activity; all other
        // menu items fall through to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * These keys must match between createIntent and the getters above; a mismatch would make
         * every getter return null.
         */
        private const val EXTRA_BAG_TAG_NUMBER = "extra.bag.tag.number"
        private const val EXTRA_DEPARTURE_DATE = "extra.departure.date"
        private const val EXTRA_FLIGHT_NUMBER = "extra.flight.number"
        private const val EXTRA_CALLING_AIRLINE = "extra.calling.airline"

        fun createIntent(
            activity: Activity,
            bagTagNumber: String?,
            departureDate: Date?,
            flightNumber: String?,
            callingAirline: String?
        ): Intent {
            val intent = Intent(activity, BaggageLocatorActivity::class.java)
            intent.putExtra(EXTRA_BAG_TAG_NUMBER, bagTagNumber)
            // A Date is Serializable, so this stores it through the Serializable overload, and a
            // null date comes back as null from departureDate.
            intent.putExtra(EXTRA_DEPARTURE_DATE, departureDate)
            intent.putExtra(EXTRA_FLIGHT_NUMBER, flightNumber)
            intent.putExtra(EXTRA_CALLING_AIRLINE, callingAirline)
            return intent
        }
    }
}
