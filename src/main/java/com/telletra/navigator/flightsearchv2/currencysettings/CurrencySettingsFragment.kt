/*
 * Shows the temperature, distance and currency settings and keeps them in line with SettingsStore.
 * When the activity is created, it checks the radio buttons from storage and fills in a currency
 * from the device locale if none is stored. It then attaches listeners that write each new choice
 * back and log an analytics event. Tapping the currency row starts CurrencySelectionActivity for a
 * result, and a RESULT_OK reply with REQUEST_CODE refreshes the currency text.
 */
package com.telletra.navigator.flightsearchv2.currencysettings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.AnalyticsTracker
import java.util.Currency
import java.util.Locale

class CurrencySettingsFragment: Fragment() {

    /** Intent request code for currency selection activity */
    companion object {
        val REQUEST_CODE = 1
    }

    /** Registers currency view for click action that opens currency selection activity */
    private fun setupCurrencyClick() {
        // Because startActivityForResult is called on the fragment, the reply arrives in this
        // fragment's onActivityResult.
        requireView().findViewById<LinearLayout>(ViewIds.llCurrency).setOnClickListener {
            startActivityForResult(Intent(requireContext(), CurrencySelectionActivity::class.java), REQUEST_CODE)
        }
    }

    /** Delegates checked states from storage to radio buttons for temperature and distance settings.
     * On no storage currency, currency is set to device default */
    private fun initializeSettings() {
        if (SettingsStore().isWeatherFahrenheit())
            requireView().findViewById<RadioButton>(ViewIds.radioBtnFahrenheit).isChecked = true
        else
            requireView().findViewById<RadioButton>(ViewIds.radioBtnCelsius).isChecked = true

        if (SettingsStore().isDistanceMiles())
            requireView().findViewById<RadioButton>(ViewIds.radioBtnMiles).isChecked = true
        else
            requireView().findViewById<RadioButton>(ViewIds.radioBtnKilometers).isChecked = true

        // A code is derived from the default locale only when none is stored; for example, a
        // locale of en_US gives code USD and symbol $.
        if (SettingsStore().getCurrencyCode().isEmpty()) {
            val locale = Locale.getDefault()
            // Currency.getInstance throws IllegalArgumentException when the locale's country is
            // not a supported ISO 3166 code, such as with a language-only locale; then nothing is
            // stored, and only the rest of this method is skipped.
            val currency = try { Currency.getInstance(locale) } catch (e: IllegalArgumentException) { return }
            val currencySymbol = currency.getSymbol(locale)
            SettingsStore().setCurrency(currency.currencyCode, currencySymbol)
        } else updateCurrencyText()
    }

    /** Updates selected currency text view from storage */
    private fun updateCurrencyText() {
        requireView().findViewById<TextView>(ViewIds.tvCurrency).text =
            "${SettingsStore().getCurrencyCode()} - ${SettingsStore().getCurrencySymbol()}"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Stored settings are applied before the listeners are attached, so the initial isChecked
        // calls neither write values nor track events; requireView works here because onCreateView
        // has already returned the view.
        super.onActivityCreated(savedInstanceState)

        //Initialize savedState of radio groups
        initializeSettings()

        //Setup actions for radio groups
        requireView().findViewById<RadioGroup>(ViewIds.radioGroupTemperature).setOnCheckedChangeListener { _, checkedId ->
            AnalyticsTracker().trackEvent("and_settingsDidTapTemperature")
            // Any checked id other than the Fahrenheit button stores Celsius.
            when (checkedId) {
                R.id.radioBtnFahrenheit -> SettingsStore().setWeatherUnits(getString(R.string.settings_value_weather_fahrenheit))
                else -> SettingsStore().setWeatherUnits(getString(R.string.settings_value_weather_celsius))
            }
        }

        requireView().findViewById<RadioGroup>(ViewIds.radioGroupDistance).setOnCheckedChangeListener { _, checkedId ->
            AnalyticsTracker().trackEvent("and_settingsDidTapDistance")
            // Likewise, any id other than the miles button stores kilometers.
            when (checkedId) {
                R.id.radioBtnMiles -> SettingsStore().setDistanceUnits(getString(R.string.settings_value_distance_miles))
                else -> SettingsStore().setDistanceUnits(getString(R.string.settings_value_distance_kilometers))
            }
        }

        setupCurrencyClick()
        // This runs on every activity creation, so the text also shows a currency that was just
        // derived from the locale.
        updateCurrencyText()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_preferences_v2, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //update currency text on returning from currency selection activity
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE)
            // CurrencySelectionActivity sets RESULT_OK on both back and up navigation, so the text
            // is refreshed whichever way the user leaves it.
            updateCurrencyText()
    }
}
