/*
 * Puts AirportsSearchFragment into a plain AppCompatActivity and checks its two lists. Nearby
 * airports show when a device location is known, and recent airports from LocalRepository show
 * after the permission is denied. rows lays the RecyclerView out at a fixed size so its rows exist
 * to be read. Permission answers are passed straight to onRequestPermissionsResult.
 */
package com.telletra.navigator.lounges.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AirportsSearchFragmentTest {

    @Before
    fun startServer() {
        StandInServer.start()
        // The database outlives a test in this JVM: start with no recent airports.
        LocalRepository.instance.clearAirports()
    }

    @After
    fun stopServer() = StandInServer.stop()

    private fun lounges(): Pair<AppCompatActivity, AirportsSearchFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so the activity and fragment views inflate under an
        // AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        // Replaces the content with a container that has R.id.content, where the fragment is
        // added.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.content })
        val fragment = AirportsSearchFragment()
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    private fun rows(activity: AppCompatActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerViewAirports)
        // The list has no child rows until it is measured and laid out, and 1080 by 1920 pixels
        // gives room for every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun `nearby airports of the device location come nearest first and a tap opens their lounges`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A last known GPS fix whose nearest airports the assertions expect to be FRA, then MUC.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.11; longitude = 8.68; time = System.currentTimeMillis()
        })
        val (activity, _) = lounges()

        awaitMain { rows(activity).size == 2 }
        val rows = rows(activity)
        assertEquals(listOf("Frankfurt (FRA)", "Munich (MUC)"), rows.map { text(it, ViewIds.text) })
        assertEquals(activity.getString(R.string.airport_search_header_nearby), text(rows[0], ViewIds.textHeader))
        // Only the first row shows the nearby header, and later rows hide theirs.
        assertEquals(View.GONE, rows[1].findViewById<View>(ViewIds.textHeader).visibility)

        rows[0].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LoungesActivity::class.java.name, started.component!!.className)
        // The tapped airport reaches LoungesActivity wrapped by Parceler under the airport extra.
        assertEquals("FRA", Parcels.unwrap<Airport>(started.getParcelableExtra<Parcelable>("airport")).code)
    }

    @Test
    fun `without the location permission the recent airports are listed or the empty state asks for a search`() {
        val (activity, fragment) = lounges()
        // A denied answer is handed straight to the fragment, with no dialog involved.
        fragment.onRequestPermissionsResult(1221, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val empty = activity.findViewById<TextView>(ViewIds.emptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(activity.getString(R.string.lounges_no_recent_searches_error), empty.text.toString())
        // With no recent airports the list has no rows either.
        assertEquals(0, rows(activity).size)

        // One recent airport is saved, then the same denial makes the fragment read the recent
        // list again and show it under the recents header.
        LocalRepository.instance.saveAirports(Airport(code = "XAA", name = "Example", lastTimeSelected = System.currentTimeMillis()))
        fragment.onRequestPermissionsResult(1221, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        val rows = rows(activity)
        assertEquals(listOf("Example (XAA)"), rows.map { text(it, ViewIds.text) })
        assertEquals(activity.getString(R.string.airport_search_header_recents), text(rows[0], ViewIds.textHeader))
        assertEquals(View.GONE, empty.visibility)
    }
}
