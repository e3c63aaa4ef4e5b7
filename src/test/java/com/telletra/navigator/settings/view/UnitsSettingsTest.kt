/*
 * Checks that the temperature and distance radio buttons on SettingsFragment write to preferences
 * that another SettingsStore reads, and that a newly hosted fragment shows the stored choices.
 * With nothing stored, Fahrenheit and miles are checked. Switching to Celsius and kilometres turns
 * both consumer flags false, and switching the temperature back changes only that flag.
 */
package com.telletra.navigator.settings.view

import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.SettingsFragment
import com.telletra.navigator.storage.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnitsSettingsTest {

    @Test
    fun unitChoicesAreStoredAndReadByTheScreensThatShowThem() {
        // Nothing stored: Fahrenheit and miles.
        var activity = host(SettingsFragment())
        assertTrue(activity.findViewById<RadioButton>(R.id.radioBtnFahrenheit).isChecked)
        assertTrue(activity.findViewById<RadioButton>(R.id.radioBtnMiles).isChecked)

        // Nothing is idled between the clicks and the reads below, so the choice must be stored by
        // the click itself.
        activity.findViewById<RadioButton>(R.id.radioBtnCelsius).performClick()
        activity.findViewById<RadioButton>(R.id.radioBtnKilometers).performClick()
        // A consumer (weather, distances) builds its own store over the same preferences.
        val consumer = SettingsStore(RuntimeEnvironment.getApplication())
        assertFalse(consumer.isWeatherFahrenheit())
        assertFalse(consumer.isDistanceMiles())

        // The screen shows the stored choice when opened again, and a change back is stored.
        activity = host(SettingsFragment())
        // Opening a new fragment proves the checked state comes from storage and not from the
        // earlier views.
        assertTrue(activity.findViewById<RadioButton>(R.id.radioBtnCelsius).isChecked)
        assertTrue(activity.findViewById<RadioButton>(R.id.radioBtnKilometers).isChecked)
        activity.findViewById<RadioButton>(R.id.radioBtnFahrenheit).performClick()
        // Only the temperature flag changes back; the distance assertion shows that the two
        // choices are stored independently.
        assertTrue(consumer.isWeatherFahrenheit())
        assertFalse(consumer.isDistanceMiles())
    }
}
