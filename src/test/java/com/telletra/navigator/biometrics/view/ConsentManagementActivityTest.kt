/*
 * Drives ConsentManagementActivity through both of its pickers. Airports come back as a hand-built
 * result; airlines come through a real ConsentAirlinesActivity built from the started intent. The
 * agree button is enabled only once the airline choice has been received, and the final result
 * intent carries both selections.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.zenlabex.biometric.sdk.data.ConsentOption
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ConsentManagementActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Casts an extra to a list of ConsentOption and returns the sorted optionValue codes, so
     * comparisons do not depend on list order. A missing or differently typed extra makes the cast
     * throw.
     */
    private fun codes(list: Any?) = (list as ArrayList<*>).map { (it as ConsentOption).optionValue }.sorted()

    @Test
    fun `airports and airlines chosen in their lists are agreed and returned`() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the screen with one airline and one airport already consented, false as the second
        // argument and request code 4.
        ConsentManagementActivity.launchRegistered(caller, false,
            arrayListOf(ConsentOption("LH", "LH", "Lufthansa")), arrayListOf(ConsentOption("MUC", "MUC", "Munich")), 4)
        val consent = Robolectric.buildActivity(ConsentManagementActivity::class.java,
            shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val agree = consent.findViewById<View>(R.id.btnAgreeContinue)
        // Agree starts disabled even with those initial consents.
        assertFalse(agree.isEnabled)

        consent.findViewById<View>(R.id.tvAvailableAirports).performClick()
        val airports = shadowOf(consent).nextStartedActivityForResult
        assertEquals(AvailableAirportsActivity::class.java.name, airports.intent.component!!.className)
        shadowOf(consent).receiveResult(airports.intent, Activity.RESULT_OK,
            Intent().putExtra("extraSelectedAirports", arrayListOf(ConsentOption("MUC", "MUC", "Munich"))))
        // An airport result on its own leaves agree disabled.
        assertFalse(agree.isEnabled)

        consent.findViewById<View>(R.id.tvMemberAirlines).performClick()
        val started = shadowOf(consent).nextStartedActivityForResult
        val airlines = Robolectric.buildActivity(ConsentAirlinesActivity::class.java, started.intent).setup().get()
        val list = airlines.findViewById<RecyclerView>(R.id.rvAirlines)
        val end = System.currentTimeMillis() + 15000
        // The airline list fills in asynchronously. The loop idles until the adapter is set or 15
        // s pass.
        while (list.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // "select all" takes every airline that offers registration (assets/biometrics_airlines.json)
        shadowOf(airlines).clickMenuItem(R.id.action_select_all)
        // Back returns the current selection: the three airlines that select all picked, compared
        // as sorted codes.
        airlines.onBackPressed()
        assertEquals(listOf("LH", "NH", "UA"), codes(shadowOf(airlines).resultIntent.getSerializableExtra("extraSelectedAirlines")))
        shadowOf(consent).receiveResult(started.intent, shadowOf(airlines).resultCode, shadowOf(airlines).resultIntent)

        // Once the airline result has been received, agree is enabled. Pressing it finishes the
        // screen with both lists in its result.
        assertTrue(agree.isEnabled)
        agree.performClick()
        assertTrue(consent.isFinishing)
        val result = shadowOf(consent).resultIntent
        assertEquals(listOf("MUC"), codes(result.getSerializableExtra("extraSelectedAirports")))
        assertEquals(listOf("LH", "NH", "UA"), codes(result.getSerializableExtra("extraSelectedAirlines")))
    }
}
