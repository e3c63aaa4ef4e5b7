/*
 * Covers the partner-backed search flow in two parts. The first drives FlightSearchFragment2
 * through its pickers: it delivers airport and calendar results straight to onActivityResult and
 * uses the passenger and class dialogs. It then checks what the search button writes to
 * SearchState. The second fills SearchState by hand and opens FlightSearchResultsV2Activity while
 * StandInServer runs. It follows one itinerary through sharing, its detail screen and the booking
 * web page, opening each screen from the intent the previous one started.
 */
package com.telletra.navigator.search.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.telletra.navigator.R
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.searchV2.view.CalendarPickerActivity
import com.telletra.navigator.flightsearchv2.searchV2.view.FlightItineraryDetailV2Activity
import com.telletra.navigator.flightsearchv2.searchV2.view.FlightSearchResultsV2Activity
import com.telletra.navigator.flightsearchv2.searchV2.view.ProgressWebViewActivity
import com.telletra.navigator.shared.session.SearchState
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.trips.view.AirportSearchV2Activity
import com.telletra.navigator.trips.view.hostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class PartnerSearchFlowTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a Place from short codes, appending -sky to the code, the country and the city ids.
     */
    private fun place(code: String, name: String, city: String, country: String, countryName: String) =
        Place("$code-sky", name, "$country-sky", "", "$city-sky", countryName)

    @Test
    fun `the form takes airports, dates, passengers and cabin and opens the results`() {
        // The Search tab's host gives the fragment its own toolbar as the action bar.
        val fragment = FlightSearchFragment2()
        val activity = hostFragment(fragment)

        activity.findViewById<EditText>(R.id.textAirportFrom).performClick()
        assertEquals(AirportSearchV2Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The request codes are the fragment's own constants, so each result lands in the field
        // that request code belongs to.
        fragment.onActivityResult(FlightSearchFragment2.REQUEST_ORIGIN_AIRPORT, Activity.RESULT_OK, Intent()
            .putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(place("FRA", "Frankfurt am Main", "FRAN", "DE", "Germany"))))
        fragment.onActivityResult(FlightSearchFragment2.REQUEST_DESTINATION_AIRPORT, Activity.RESULT_OK, Intent()
            .putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(place("JFK", "New York John F. Kennedy", "NYCA", "US", "United States"))))
        assertEquals("Frankfurt am Main (FRA)", activity.findViewById<EditText>(R.id.textAirportFrom).text.toString())

        activity.findViewById<EditText>(R.id.textDepartureDate).performClick()
        val calendar = shadowOf(activity).nextStartedActivity
        assertEquals(CalendarPickerActivity::class.java.name, calendar.component!!.className)
        // No round-trip choice was made in this test, so this flag shows the mode the form starts
        // in.
        assertTrue(calendar.getBooleanExtra(CalendarPickerActivity.fetchRoundTripKey(), false))
        // The picker's result carries both dates as text; the search later stores them in
        // SearchState in year-month-day form.
        fragment.onActivityResult(FlightSearchFragment2.REQUEST_CALENDAR_PICKER, Activity.RESULT_OK, Intent()
            .putExtra("departureDate", "Mar 3, 2031").putExtra("returnDate", "Mar 10, 2031"))

        activity.findViewById<android.view.View>(R.id.rlPassengerDetail).performClick()
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        // Spinner position 2 ends up as 2 adults, both on the form and in SearchState.adults.
        dialog.findViewById<AppCompatSpinner>(R.id.spinAdult).setSelection(2)
        dialog.findViewById<Button>(R.id.btnApply).performClick()
        assertEquals("2", activity.findViewById<TextView>(R.id.tvAdult).text.toString())

        activity.findViewById<android.view.View>(R.id.rlClassDetail).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // Choosing Business and applying sets the class text and, once the search is submitted,
        // SearchState.cabinClass.
        dialog.findViewById<android.widget.RadioButton>(R.id.rbBusiness).performClick()
        dialog.findViewById<Button>(R.id.btnApply).performClick()
        assertEquals("Business", activity.findViewById<TextView>(R.id.textFlightClass).text.toString())

        activity.findViewById<Button>(R.id.searchButton).performClick()
        assertEquals(FlightSearchResultsV2Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // SearchState.origin and destination hold the departure and return dates, not places; the
        // places go in outboundFlight and returnFlight, as the second test sets them.
        assertEquals(listOf("2031-03-03", "2031-03-10", "Business"), listOf(SearchState.origin, SearchState.destination, SearchState.cabinClass))
        assertEquals(2, SearchState.adults)
    }

    @Test
    fun `results come sorted by tab, share as text, and an itinerary opens its booking page`() {
        // The currency is set so that prices read with the euro sign after the amount, as in 512
        // €.
        SettingsStore().setCurrency("EUR", "€")
        // SearchState is filled as the form would leave it, so the results screen can be built
        // without an intent.
        SearchState.outboundFlight = place("FRA", "Frankfurt am Main", "FRAN", "DE", "Germany")
        SearchState.returnFlight = place("JFK", "New York John F. Kennedy", "NYCA", "US", "United States")
        SearchState.origin = "2031-03-03"
        SearchState.destination = ""
        SearchState.adults = 1
        SearchState.children = 0
        SearchState.infants = 0
        SearchState.cabinClass = "Economy"
        val results = Robolectric.buildActivity(FlightSearchResultsV2Activity::class.java).setup().get()
        val list = results.findViewById<RecyclerView>(R.id.searchFlights)
        // Results arrive asynchronously; the main looper is idled once more so the rows get bound.
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        // Reads the price of every row through its view holder; the !! fails if a row has not been
        // laid out.
        fun prices() = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvPrice).text.toString()
        }
        assertEquals(listOf("512 €", "540 €"), prices())
        // Selecting the second tab re-sorts the results; with these two itineraries the order
        // stays the same, 512 before 540.
        results.findViewById<TabLayout>(R.id.tabsV2).getTabAt(1)!!.select()
        idle()
        assertEquals(listOf("512 €", "540 €"), prices())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.imShare).performClick()
        // The share tap starts a chooser, and the intent to be shared is the one wrapped in its
        // EXTRA_INTENT.
        val share = shadowOf(results).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("512 €"))

        // Booking is opened from row 1, the 540 € itinerary.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Button>(R.id.btnViewNBook).performClick()
        val detailIntent = shadowOf(results).nextStartedActivity
        assertEquals(FlightItineraryDetailV2Activity::class.java.name, detailIntent.component!!.className)
        val detail = Robolectric.buildActivity(FlightItineraryDetailV2Activity::class.java, detailIntent).setup().get()
        idle()
        // This itinerary's outbound list has two entries.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerViewResultsOutBound).adapter!!.itemCount)
        detail.findViewById<Button>(R.id.buttonAddToTrip).performClick()
        val booking = shadowOf(detail).nextStartedActivity
        assertEquals(ProgressWebViewActivity::class.java.name, booking.component!!.className)
        val page = Robolectric.buildActivity(ProgressWebViewActivity::class.java, booking).setup().get()
        // Only the prefix of the loaded URL is checked; the query after it is not.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://partners.api.skyscanner.net/apiservices/deeplink/v2?"))
    }
}
