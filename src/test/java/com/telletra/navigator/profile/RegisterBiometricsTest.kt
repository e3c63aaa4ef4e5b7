/*
 * Drives the biometrics page while no member is signed in, with StandInServer started and stopped
 * around each test. The first test follows register, continue and the member airlines list, where
 * tapping Lufthansa and confirming opens either its store page or its app, then checks the more
 * button. The second checks an info page chosen by its info extra. Robolectric does not launch
 * started intents, so each next screen is built from the intent the previous one started.
 */
package com.telletra.navigator.profile

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.profile.view.BiometricsProfileFragment
import com.telletra.navigator.profile.view.MemberAirlinesActivity
import com.telletra.navigator.profile.view.MoreAboutActivity
import com.telletra.navigator.profile.view.MoreAboutBiometricsFragment
import com.telletra.navigator.profile.view.RegisterBiometricActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.telletra.navigator.trips.view.hostFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

// A signed-out member (no session in this process): the biometrics page's register, login and more
// buttons and the info pages.
@RunWith(RobolectricTestRunner::class)
class RegisterBiometricsTest {

    @Before fun startServer() = StandInServer.start()
    @After fun stopServer() = StandInServer.stop()

    /**
     * Polls the main looper every 20 ms for up to 15 seconds and returns quietly on timeout.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun registeringLeadsToTheMemberAirlinesWhoseTapOpensTheAirlinesAppOrItsStorePage() {
        val host = hostFragment(BiometricsProfileFragment())
        until { host.findViewById<View>(R.id.containerUnregistered).visibility == View.VISIBLE }

        host.findViewById<View>(R.id.btnRegisterBiometric).performClick()
        val register = Robolectric.buildActivity(RegisterBiometricActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        register.findViewById<View>(R.id.btnContinue).performClick()
        val airlines = Robolectric.buildActivity(MemberAirlinesActivity::class.java, shadowOf(register).nextStartedActivity).setup().get()
        val list = airlines.findViewById<RecyclerView>(R.id.rvAirlines)
        // The adapter is set only after the airlines load. Measuring up to 8000 high and laying
        // out makes the rows children of the list, so their views can be read.
        until { list.adapter != null }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 8000)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.container) }
        // the airlines of assets/biometrics_airlines.json first, the others dimmed
        assertEquals(listOf(1f, 1f, 1f, 0.3f), rows.take(4).map { it.alpha })
        val lufthansa = rows.first { it.findViewById<TextView>(R.id.textAirlineName).text == "Lufthansa" }
        // Clicks the row, confirms the dialog, runs posted work and returns the data URI of the
        // started activity. Each call consumes one started intent.
        fun tap(): String {
            lufthansa.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(airlines).nextStartedActivity.data.toString()
        }
        // the airline's app is not installed here: its store page opens
        assertEquals("market://details?id=com.example.lh", tap())
        // once installed, the app's link opens it
        val app = ComponentName("com.example.lh", "com.example.lh.Main")
        shadowOf(airlines.packageManager).addActivityIfNotPresent(app)
        shadowOf(airlines.packageManager).addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("lhapp")
        })
        assertEquals("lhapp://", tap())

        host.findViewById<View>(R.id.btnMore).performClick()
        // The more button also starts RegisterBiometricActivity, which here hosts
        // MoreAboutBiometricsFragment in its content container.
        val more = Robolectric.buildActivity(RegisterBiometricActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(more.supportFragmentManager.findFragmentById(R.id.content) is MoreAboutBiometricsFragment)
    }

    @Test
    fun anInfoPageShowsTheStepNamedByItsExtra() {
        // The scan value selects the passport-scan title for the action bar and the scan
        // description text.
        val page = Robolectric.buildActivity(MoreAboutActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            MoreAboutActivity::class.java).putExtra("info", "scan")).setup().get()
        assertEquals(page.getString(R.string.biometric_onboarding_scan_passport_text), page.supportActionBar!!.title.toString())
        assertEquals(page.getString(R.string.biometric_onboarding_scan_description), page.findViewById<TextView>(R.id.txtDescription).text.toString())
    }
}
