/*
 * Chooses which fragment classes serve flight search and currency settings, based on one Remote
 * Config boolean. Both values are computed once, on the object's first access, so config activated
 * later in the same process does not change them. Because both read the same key, the two choices
 * always switch together.
 */
package com.telletra.navigator

import androidx.fragment.app.Fragment
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.telletra.navigator.common.view.SettingsFragment
import com.telletra.navigator.flightsearchv2.currencysettings.CurrencySettingsFragment
import com.telletra.navigator.search.view.FlightSearchFragment
import com.telletra.navigator.search.view.FlightSearchFragment2
import kotlin.reflect.KClass

object FragmentRouter {

    val searchFragmentClass: KClass<out Fragment> = if (
        Firebase.remoteConfig.getBoolean("sky_scanner_enabled_android")
    ) FlightSearchFragment2::class
    else FlightSearchFragment::class

    val currencyFragmentClass: KClass<out Fragment> = if (
        Firebase.remoteConfig.getBoolean("sky_scanner_enabled_android")
    ) CurrencySettingsFragment::class
    else SettingsFragment::class

}
