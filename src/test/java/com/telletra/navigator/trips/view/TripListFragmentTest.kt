/*
 * Hosts TripListFragment through hostFragment and checks its two pager pages, upcoming and past,
 * against trips saved in LocalRepository. It then covers the card click, the add button, and a
 * delete that is undone through the snackbar. One trip departs in five days and one forty days
 * ago, so each page holds one card. Rows are read with getChildAt, which finds them only after
 * page() has laid out the list.
 */
package com.telletra.navigator.trips.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.createManifestProviders
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Trip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TripListFragmentTest {

    /**
     * Measures and lays out the page's list at 1080x1920 so that RecyclerView creates its rows as
     * child views.
     */
    private fun page(pager: ViewPager, index: Int): RecyclerView =
        pager.getChildAt(index).findViewById<RecyclerView>(R.id.recyclerView).apply {
            measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }

    @Test
    fun tripsAreSplitAtNowAndAnUpcomingTripIsDeletedAndBroughtBack() {
        // the trip cards load their photos through Picasso
        createManifestProviders()
        clearStoredTrips()
        // +5 days puts this trip on the upcoming page.
        LocalRepository.instance.saveTripWithFlights(Trip(name = "Chicago", flights = mutableListOf(tripFlight("400", 5))))
        // -40 days puts this trip on the past page.
        LocalRepository.instance.saveTripWithFlights(Trip(name = "Last spring", flights = mutableListOf(tripFlight("430", -40))))

        val activity = hostFragment(TripListFragment())
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerTrips)
        val upcoming = page(pager, 0)
        val past = page(pager, 1)
        // one card and the footer on each page
        assertEquals(2, upcoming.adapter!!.itemCount)
        assertEquals(2, past.adapter!!.itemCount)
        // Upcoming cards show the name in a TextView; past cards show it as their toolbar title.
        assertEquals("Chicago", upcoming.getChildAt(0).findViewById<TextView>(ViewIds.textViewName).text.toString())
        assertEquals("Last spring", past.getChildAt(0).findViewById<Toolbar>(ViewIds.tripToolbar).title)
        // Only the empty view's text is checked here, not its visibility.
        assertEquals(activity.getString(R.string.empty_past_trips), pager.getChildAt(1).findViewById<TextView>(R.id.emptyView).text.toString())

        // the card opens the trip's dashboard; the add button opens the trip form
        upcoming.getChildAt(0).performClick()
        // The card starts TripDetailActivity with the trip under the dashboard's key.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.hasExtra("extra.parcel.trip"))
        activity.findViewById<View>(R.id.fabAddTrip).performClick()
        assertEquals(TripFormActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // delete from the card's menu, confirmed in the dialog
        upcoming.getChildAt(0).findViewById<Toolbar>(ViewIds.tripToolbar).menu.performIdentifierAction(R.id.menu_delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the delete's main-looper work before the database is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LocalRepository.instance.getPastTrips().isEmpty())
        // Only the footer is left.
        assertEquals(1, upcoming.adapter!!.itemCount)
        // The add button is gone after the delete and comes back after the undo below.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fabAddTrip).visibility)

        // undo puts it back, in the list and in the database
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Chicago"), LocalRepository.instance.getPastTrips().map { it.name })
        // The card and footer are back.
        assertEquals(2, upcoming.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabAddTrip).visibility)
    }
}
