/*
 * Hosts the AirportsSearchFragment declared in its layout and configures it as an embedded,
 * search-only picker with a title and a hint. When the user picks an airport, it returns that
 * Airport to the launching activity as a result and closes.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.lounges.view.AirportsSearchFragment
import com.telletra.navigator.util.setTitle
import org.parceler.Parcels

class AirportSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airport_search)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val airportFragment = supportFragmentManager.findFragmentById(R.id.fragmentAirportSearch) as? AirportsSearchFragment
        // If the layout's fragment is not an AirportsSearchFragment, the safe cast yields null and
        // none of this setup is applied.
        airportFragment?.airportSelectedListener = ::airportSelected
        airportFragment?.setTitle(R.string.airport_search_title)
        airportFragment?.hintResId = R.string.airport_search_hint
        airportFragment?.arguments = Bundle().apply {
            putBoolean("bundle.param.bool.is.embedded", true)
            putBoolean("bundle.param.bool.only.search", true)
        }
    }

    private fun airportSelected(airport: Airport) {
        // Send the airport back to the requesting activity.
        val airportIntent = Intent()
        // The caller reads this key and unwraps the Airport with Parcels.
        airportIntent.putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(airport))
        setResult(Activity.RESULT_OK, airportIntent)
        finish()
    }

    companion object
}
