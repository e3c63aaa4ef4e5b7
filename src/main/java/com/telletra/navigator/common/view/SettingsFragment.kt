/*
 * Lets the user pick temperature and distance units with two radio groups backed by SettingsStore.
 * onActivityCreated first checks the buttons that match the stored units, then attaches listeners.
 * Each listener logs an analytics event and writes the chosen unit string from resources. Because
 * the selections are restored before the listeners are attached, those initial checks are neither
 * written back nor tracked.
 */
package com.telletra.navigator.common.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.AnalyticsTracker
import kotlinx.android.synthetic.main.layout_preferences.*

class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The synthetic view properties used below resolve against this inflated layout, so they
        // work only after onCreateView has returned it.
        return inflater.inflate(R.layout.layout_preferences, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        restoreUnitSelections()

        radioGroupTemperature.setOnCheckedChangeListener { _, checkedId ->
            AnalyticsTracker().trackEvent("and_settingsDidTapTemperature")
            // Any checked id other than the Fahrenheit button stores the Celsius value; the
            // distance group below follows the same rule with miles.
            if (checkedId == R.id.radioBtnFahrenheit) {
                SettingsStore().setWeatherUnits(getString(R.string.settings_value_weather_fahrenheit))
            } else {
                SettingsStore().setWeatherUnits(getString(R.string.settings_value_weather_celsius))
            }
        }

        radioGroupDistance.setOnCheckedChangeListener { _, checkedId ->
            AnalyticsTracker().trackEvent("and_settingsDidTapDistance")
            if (checkedId == R.id.radioBtnMiles) {
                SettingsStore().setDistanceUnits(getString(R.string.settings_value_distance_miles))
            } else {
                SettingsStore().setDistanceUnits(getString(R.string.settings_value_distance_kilometers))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun restoreUnitSelections() {
        if (SettingsStore().isWeatherFahrenheit()) {
            radioBtnFahrenheit.isChecked = true
        } else {
            radioBtnCelsius.isChecked = true
        }

        if (SettingsStore().isDistanceMiles()) {
            radioBtnMiles.isChecked = true
        } else {
            radioBtnKilometers.isChecked = true
        }
    }
}
