package com.telletra.navigator.trips.view

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.Leg
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.TimeUnit

/** A one-leg flight FRA to the given airport, leaving [daysFromNow] days from now, two hours long. */
fun tripFlight(number: String, daysFromNow: Int, to: Airport = Airport(name = "Chicago", code = "ORD", country = Country(name = "United States", code = "US"))): Flight {
    val departs = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(daysFromNow.toLong()))
    val arrives = Date(departs.time + TimeUnit.HOURS.toMillis(2))
    return Flight(flightNumber = number, airline = Airline(name = "Lufthansa", code = "LH"), legs = mutableListOf(
        Leg(departure = FlightStop(date = departs, scheduled = departs, airport = Airport(name = "Frankfurt", code = "FRA", country = Country(name = "Germany", code = "DE"))),
            arrival = FlightStop(date = arrives, scheduled = arrives, airport = to))))
}

/** The view that shows the menu item titled [title] in [activity]'s action bar (not in its overflow). */
fun barAction(activity: AppCompatActivity, title: Int): View =
    ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, activity.getString(title), View.FIND_VIEWS_WITH_TEXT) }.single()

/** Hosts [fragment] in a plain activity whose theme has no action bar (the fragment sets its toolbar). */
fun hostFragment(fragment: Fragment): AppCompatActivity {
    val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
    val activity = controller.setup().get()
    activity.setContentView(FrameLayout(activity).apply { id = R.id.content })
    activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment).commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    // lists show their rows once laid out
    activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** Deletes every stored trip (LocalRepository.saveTrip deletes the trip's row); the database outlives a test. */
fun clearStoredTrips() {
    val repository = com.telletra.navigator.data.local.room.LocalRepository.instance
    (repository.getPastTrips() + repository.getPendingTrips()).forEach { repository.saveTrip(it) }
}
