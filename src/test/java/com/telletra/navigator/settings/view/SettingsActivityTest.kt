package com.telletra.navigator.settings.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.util.AppConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

// Waits for FragmentRouter (its search fragments) as well as App.
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Before fun startServer() = StandInServer.start()
    @After fun stopServer() = StandInServer.stop()

    @Test
    fun settingsShowVersionUnitsAndOpenTheLinkedPages() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idles the main looper so that data loaded at startup has been applied before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        // the version that SupportedAppVersionRepository checks against the served minimum
        assertEquals("Version 2.7.3", activity.findViewById<TextView>(ViewIds.textBuildVersion).text.toString())
        // Only the presence of the Fahrenheit option is checked here; which option is selected is
        // covered by UnitsSettingsTest.
        assertTrue(activity.findViewById<View>(R.id.radioBtnFahrenheit) != null)
        // The stand-in's remote config turns biometrics on: the name row is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.textName).visibility)

        activity.findViewById<View>(ViewIds.textFAQ).performClick()
        // The FAQ row must start an activity that carries the FAQ page URL from string resources
        // in its "url" extra.
        assertEquals(activity.getString(R.string.url_faq), shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        activity.findViewById<View>(ViewIds.textCopyrights).performClick()
        assertEquals(AppConstants.copyrightAssetUrl, shadowOf(activity).nextStartedActivity.getStringExtra("html"))

        activity.findViewById<View>(ViewIds.textSendFeedback).performClick()
        // The feedback row starts a chooser, so the mail intent has to be unwrapped from
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The address is rebuilt from scheme and scheme-specific part and compared with the
        // support address from AppConstants.
        assertEquals("mailto:" + AppConstants.supportEmail, mail.data!!.scheme + ":" + mail.data!!.schemeSpecificPart)
    }
}
