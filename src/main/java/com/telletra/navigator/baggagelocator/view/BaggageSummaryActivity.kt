/*
 * Screen that shows a BaggageSummaryFragment for one bag, with the flight number as the toolbar
 * title and the formatted departure date as the subtitle. createIntent packs the bag, flight and
 * card-orientation extras. In onCreate the order is layout, toolbar, orientation, then fragment.
 * The orientation comes from the launch Intent, and the fragment is built from the same extras
 * read through the private getters.
 */
package com.telletra.navigator.baggagelocator.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telletra.baggagelocator.model.CardOrientation
import com.telletra.baggagelocator.util.formatDisplayDate
import com.telletra.baggagelocator.view.BaggageSummaryFragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import java.util.Date

class BaggageSummaryActivity : AppCompatActivity() {

    /**
     * Assigned only in showFragment, so reading it before onCreate has run would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var baggageSummaryFragment: BaggageSummaryFragment
    /**
     * Holds VERTICAL until onCreate overwrites it with the orientation from the Intent.
     */
    private var cardOrientation: CardOrientation = CardOrientation.VERTICAL

    /**
     * Builds a fresh fragment from the current extras. Replace discards anything already in
     * R.id.content, so each onCreate, including after a configuration change, ends up with exactly
     * one new fragment.
     */
    private fun showFragment(cardOrientation: CardOrientation) {
        baggageSummaryFragment =
            BaggageSummaryFragment.newInstance(
                bagTagNumber,
                departureDate,
                flightNumber,
                callingAirline,
                cardOrientation
            )

        supportFragmentManager.beginTransaction().replace(
            R.id.content,
            baggageSummaryFragment,
            null
        ).commit()
    }

    private val bagTagNumber: String?
        get() = intent?.extras?.getString(EXTRA_BAG_TAG_NUMBER)

    private val flightNumber: String?
        get() = intent?.extras?.getString(EXTRA_FLIGHT_NUMBER)

    private val callingAirline: String?
        get() = intent?.extras?.getString(EXTRA_CALLING_AIRLINE)

    private val departureDate: Date?
        get() {
            // Null when createIntent's departureDate was left out; the toolbar then has no subtitle.
            return intent?.extras?.getSerializable(EXTRA_DEPARTURE_DATE) as Date?
        }

    /**
     * This cast is non-null, so the Intent must carry EXTRA_CARD_ORIENTATION. createIntent always
     * puts it, with VERTICAL as the default.
     */
    private val requestedCardOrientation: CardOrientation
        get() {
            return intent.extras?.getSerializable(EXTRA_CARD_ORIENTATION) as CardOrientation
        }

    /**
     * Must run after setContentView, because the toolbar is found in the inflated layout.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = flightNumber
        supportActionBar?.subtitle = departureDate?.formatDisplayDate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baggage_summary)

        setupToolbar()

        // Stored in the field before showFragment so the field and the fragment agree on the
        // orientation.
        this.cardOrientation = requestedCardOrientation
        showFragment(cardOrientation)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private const val EXTRA_BAG_TAG_NUMBER = "extra.bag.tag.number"
        private const val EXTRA_DEPARTURE_DATE = "extra.departure.date"
        private const val EXTRA_FLIGHT_NUMBER = "extra.flight.number"
        private const val EXTRA_CALLING_AIRLINE = "extra.calling.airline"
        private const val EXTRA_CARD_ORIENTATION = "extra.card.orientation"

        /**
         * departureDate has a default but sits before required parameters. For example,
         * createIntent(activity, "tag", flightNumber = "XY1", callingAirline = null) gives no
         * date, so no subtitle, and VERTICAL cards.
         */
        fun createIntent(
            activity: Activity,
            bagTagNumber: String?,
            departureDate: Date? = null,
            flightNumber: String?,
            callingAirline: String?,
            cardOrientation: CardOrientation = CardOrientation.VERTICAL
        ): Intent {
            val intent = Intent(activity, BaggageSummaryActivity::class.java)
            intent.putExtra(EXTRA_BAG_TAG_NUMBER, bagTagNumber)
            intent.putExtra(EXTRA_DEPARTURE_DATE, departureDate)
            intent.putExtra(EXTRA_FLIGHT_NUMBER, flightNumber)
            intent.putExtra(EXTRA_CALLING_AIRLINE, callingAirline)
            // Enum constants are Serializable, so the orientation round-trips through
            // getSerializable in requestedCardOrientation.
            intent.putExtra(EXTRA_CARD_ORIENTATION, cardOrientation)
            return intent
        }
    }
}
