/*
 * Shows one trip in detail: title, city image, weather, a live local clock for the trip's relevant
 * upcoming airport, a baggage-locator button and several fragment panels. A TripDetailPresenter
 * holds the trip and calls back through the TripNoticeView methods, which fill views or swap
 * fragments into fixed containers. A Timer fires every second on a background thread and posts a
 * message to a main-thread Handler that redraws the clock. Editing opens TripFormActivity; a
 * returned trip replaces the presenter's trip and reruns the same setup as onCreate through
 * refreshTrip.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.squareup.picasso.Picasso
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.baggagelocator.view.BaggageLocatorActivity
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.model.WeatherInfo
import com.telletra.navigator.goldtrack.view.GoldTrackFragment
import com.telletra.navigator.lounges.view.LoungesFragment
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.settings.view.AssistanceContactsFragment
import com.telletra.navigator.status.view.FlightStatusDetailFragment
import com.telletra.navigator.trip.editor.TripDetailPresenter
import com.telletra.navigator.trips.view.contract.TripNoticeView
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.load
import com.telletra.navigator.util.relevantDepartureAirportAirline
import com.telletra.navigator.util.relevantUpcomingAirport
import kotlinx.android.synthetic.main.activity_trip_detail.*
import org.parceler.Parcels
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The "what" value the timer task sends to clockHandler.
 */
private const val CLOCK_MESSAGE = 1
/**
 * Matched in onActivityResult to recognise the result coming back from TripFormActivity.
 */
private const val TRIP_FORM_REQUEST_CODE = 1

class TripDetailActivity : AppCompatActivity(), TripNoticeView {

    /**
     * Built on first access in onCreate, from the intent's trip or, when none can be unwrapped,
     * from an empty Trip.
     */
    private val presenter: TripDetailPresenter by lazy {
        TripDetailPresenter(this, getTripFromIntent(intent) ?: Trip())
    }

    /**
     * One Timer is shared by every startClock call, so each refreshTrip adds another one-second
     * task to it; it is cancelled in both finish and onDestroy.
     */
    private val timer = Timer()
    /**
     * Set by startClock before the first task is scheduled; clockHandler reads it on every tick.
     */
    private lateinit var timerAirportCode: String
    private val allianceCode = "ST"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val settingsStore = SettingsStore(this)
        // The presenter gets the stored Fahrenheit preference before any weather is requested.
        presenter.imperialUnits = settingsStore.isWeatherFahrenheit()

        // Order matters: startClock must set timerAirportCode before ticks reach clockHandler, and
        // the presenter calls in setupBaggageButton come last.
        val relevantAirport = presenter.trip.relevantUpcomingAirport
        updateTitle()
        showAirport(relevantAirport)
        startClock(relevantAirport)
        // The presenter calls and the baggage button listener are set up on every creation,
        // including recreation from saved state.
        setupBaggageButton()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater?.inflate(R.menu.menu_trip_detail, menu)
        return true
    }

    override fun finish() {
        // Cancelling here stops the clock as soon as the screen starts closing, without waiting
        // for onDestroy.
        timer.cancel()
        super.finish()
    }

    override fun onDestroy() {
        presenter.refresh()
        timer.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.menu_edit_trip -> {
                openTripForm()
            }
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun showAirport(airport: Airport) {
        // The placeholder is shown first, so after a trip change the previous city image is
        // replaced at once.
        cityImage.setImageResource(R.drawable.city_placeholder)
        presenter.showImage(airport)
    }

    override fun showTitle(imageUrl: String) {
        // Picasso keeps the placeholder visible until the image at imageUrl has loaded.
        Picasso.get().load(imageUrl)
                .placeholder(R.drawable.city_placeholder)
                .into(cityImage)
    }

    override fun showTrip(curWeatherInfo: WeatherInfo?) {
        // The callback can arrive after the screen is closing; in that case it returns without
        // touching views.
        if (isFinishing || isDestroyed) return
        if (null != curWeatherInfo) {
            // The default-locale format with HALF_UP and no fraction digits turns 21.5 into "22"
            // and 21.4 into "21".
            val decimalFormat = NumberFormat.getInstance()
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            decimalFormat.maximumFractionDigits = 0

            weatherIcon.visibility = View.VISIBLE
            weatherIcon.load("file:///android_asset/weather_icons/${curWeatherInfo.icon}@3x.png")
            // The unit label is read from SettingsStore again here, not from
            // presenter.imperialUnits.
            val measurementString: String = if (SettingsStore(this).isWeatherFahrenheit())
                getString(R.string.fahrenheit_code)
            else
                getString(R.string.celsius_code)

            temperature.text = getString(
                    R.string.trips_detail_temperature,
                decimalFormat.format(curWeatherInfo.temperature),
                    measurementString
            )
            tempHighLow.text = getString(
                    R.string.trips_detail_temperature_high_low,
                decimalFormat.format(curWeatherInfo.maxTemperature),
                decimalFormat.format(curWeatherInfo.minTemperature),
                    measurementString
            )

        } else {
            // INVISIBLE keeps the icon's layout space, so the text around it does not shift.
            weatherIcon.visibility = View.INVISIBLE
            temperature.text = "--"
            tempHighLow.text = getString(R.string.trips_detail_temperature_high_low_empty)
        }
    }

    private fun setupBaggageButton() {
        // These presenter calls run on every setup, so refreshTrip repeats them for the new trip.
        presenter.saveTrip()
        presenter.onEditClick()
        presenter.showAirportLocation()
        presenter.showWeather()
        presenter.openTripForm()

        // Each call replaces the previous listener, so only one click handler is ever active.
        buttonFindYourBaggage.setOnClickListener {
            // The presenter's current trip is read at click time; any missing flight,
            // leg or airline gives null.
            val startIntent = BaggageLocatorActivity.createIntent(
                this,
                bagTagNumber = "",
                departureDate = presenter.trip.flights.firstOrNull()?.legs?.firstOrNull()?.departure?.date,
                flightNumber = presenter.trip.flights.firstOrNull()?.flightNumber,
                callingAirline = presenter.trip.flights.firstOrNull()?.airline?.code
            )
            startActivity(startIntent)
        }
    }

    private fun updateTitle() {
        supportActionBar?.title = presenter.trip.name
    }

    private fun openTripForm() {
        startActivityForResult(
            Intent(this, TripFormActivity::class.java).apply {
                // The trip is parceled under the "trip" key, which TripFormActivity unwraps.
                putExtra("trip", Parcels.wrap(presenter.trip))
            },
            TRIP_FORM_REQUEST_CODE
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled form, keeps the current trip unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == TRIP_FORM_REQUEST_CODE) {
            // getTripFromIntent already sorts the returned flights; a null trip leaves the screen
            // as it was.
            val newTrip = getTripFromIntent(data as Intent)
            if (newTrip == null) return
            presenter.trip = newTrip
            // A trip with no flights left closes the detail screen instead of redrawing it.
            if (presenter.trip.flights.isEmpty()) {
                finish()
                return
            }
            presenter.trip.flights.sort()
            refreshTrip()
        }
    }

    override fun onShareClick() {
        // Shows FlightStatusDetailFragment in horizontal orientation inside the
        // flightStatusContent container.
        replaceFragment(
            R.id.flightStatusContent,
            FlightStatusDetailFragment.newInstance(Orientation.HORIZONTAL, true)
        )
    }

    override fun showMessage(airportCode: String, airportName: String) {
        replaceFragment(
            R.id.loungesContent,
            LoungesFragment.newInstance(airportCode, airportName, Orientation.HORIZONTAL, true)
        )
    }

    override fun hideDialog() {
        // The airport in the pair's first element names the title and gives the code for both the
        // loader and GoldTrackFragment.
        val airportAirline = presenter.trip.relevantDepartureAirportAirline
        // The title first shows the airport name; onLoaded swaps in the city name, and onNotFound
        // leaves the airport name.
        goldTrackTitle.text = getString(R.string.gold_track_locations, airportAirline.first.name)
        CityInfoLoader().load(airportAirline.first.code, object : CityInfoLoader.CityInfoCallback {
            override fun onLoaded(cityInfo: CityInfo) {
                goldTrackTitle.text = getString(R.string.gold_track_locations, cityInfo.cityName)
            }

            override fun onNotFound() {
                //do nothing
            }

        })
        replaceFragment(
            R.id.goldTrack,
            GoldTrackFragment.newInstance(
                airportAirline.first.code,
                allianceCode,
                0
            )
        )
    }

    override fun onDeleteClick() {
        replaceFragment(
            R.id.customerService,
            AssistanceContactsFragment.newInstance(presenter.trip)
        )
    }

    private fun replaceFragment(
        contentId: Int, fragment: Fragment
    ) {
        // Each swap uses the platform fade-in and fade-out animations.
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        fragmentTransaction.replace(contentId, fragment)
        // commit() is asynchronous and throws IllegalStateException if called after the activity
        // has saved its state.
        fragmentTransaction.commit()
    }

    private fun startClock(airport: Airport) {
        timerAirportCode = airport.code
        // An initial delay of 0 shows the time at once; after that the task runs every 1000 ms on
        // the Timer's own thread.
        timer.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    // Views may only be changed on the main thread, so the tick is handed to
                    // clockHandler instead of updating the view here.
                    clockHandler.obtainMessage(CLOCK_MESSAGE).sendToTarget()
                }

            },
            0,
            TimeUnit.SECONDS.toMillis(1)
        )
    }

    // Shows the current local time at the airport of the trip
    private val clockHandler: Handler =
        object : Handler() {
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // so this method runs on the main thread; each tick formats the current instant for
            // timerAirportCode.
            override fun handleMessage(msg: Message) {
                localTime.text =
                    Calendar.getInstance().time.formatHour(
                        this@TripDetailActivity,
                        timerAirportCode
                    )
            }
        }

    /**
     * Repeats the onCreate setup for a trip replaced in onActivityResult.
     */
    private fun refreshTrip() {
        val relevantAirport = presenter.trip.relevantUpcomingAirport
        updateTitle()
        showAirport(relevantAirport)
        startClock(relevantAirport)
        setupBaggageButton()
    }

    private fun getTripFromIntent(intent: Intent): Trip? {
        // Reads the trip under "extra.parcel.trip", giving null when it is absent, and sorts its
        // flights in place by their natural order.
        val trip = Parcels.unwrap<Trip?>(intent.getParcelableExtra("extra.parcel.trip"))
        trip?.flights?.sort()
        return trip
    }
}
