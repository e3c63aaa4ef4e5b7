/*
 * Shows the lounges of one airport, which arrives as a Parceler-wrapped extra. createIntent wraps
 * the airport under the "airport" key, and onCreate unwraps it, uses its name as the title and
 * passes its code and name to LoungesFragment.
 */
package com.telletra.navigator.lounges.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.Airport
import org.parceler.Parcels

class LoungesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lounges)

        val airport = Parcels.unwrap<Airport>(intent.getParcelableExtra<Parcelable>("airport"))
        title = airport.name
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            val lounges = LoungesFragment.newInstance(airport.code, airport.name)

            supportFragmentManager.beginTransaction()
                .replace(R.id.content, lounges)
                .commit()
        }
    }

    companion object {
        fun createIntent(ctx: Context, airport: Airport): Intent = Intent(ctx, LoungesActivity::class.java)
            .apply {
                putExtra("airport", Parcels.wrap(airport))
            }
    }
}
