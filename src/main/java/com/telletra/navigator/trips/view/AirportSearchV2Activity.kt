/*
 * Same picker flow as the older airport search screen, but it hosts AirportsSearchV2Fragment and
 * hands back a Place instead of an Airport. The fragment found in the layout is given a selection
 * listener, title, hint and embedded, search-only flags, and the chosen Place comes back through
 * setResult before the activity finishes.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telletra.navigator.R
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.searchV2.view.AirportsSearchV2Fragment
import com.telletra.navigator.util.setTitle
import org.parceler.Parcels

class AirportSearchV2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airport_search_v2)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A null from the safe cast turns every fragment call below into a no-op.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentAirportSearch) as? AirportsSearchV2Fragment
        fragment?.setAirportSelectedListener(::airportSelected)
        fragment?.setTitle(R.string.airport_search_title)
        fragment?.setHintResId(R.string.airport_search_hint)

        val bundle = Bundle()
        bundle.putBoolean("bundle.param.bool.is.embedded", true)
        bundle.putBoolean("bundle.param.bool.only.search", true)
        fragment?.arguments = bundle
    }

    private fun airportSelected(place: Place) {
        // Send the airport back to the requesting activity.
        val airportIntent = Intent()
        // The extra key matches the older screen's, so callers use it to unwrap a Place with
        // Parcels.
        airportIntent.putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(place))
        setResult(Activity.RESULT_OK, airportIntent)
        finish()
    }

    companion object
}
