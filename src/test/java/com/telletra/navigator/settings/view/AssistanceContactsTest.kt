/*
 * Checks the helpline contacts in three ways. HelplineContactlistRepository must fetch while
 * StandInServer runs and store one entry per airline and country. AssistanceContactsFragment must
 * step from airline to country to number and open a prefilled dialer. PhoneDialer must turn a
 * written number into a dial intent. Setup waits for the application's own first sync before
 * clearing the shared data, so that sync cannot refill the tables after the clear.
 */
package com.telletra.navigator.settings.view

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.web.HelplineContactlistRepository
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.PhoneDialer
import kotlinx.coroutines.runBlocking
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.trips.view.clearStoredTrips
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

@RunWith(RobolectricTestRunner::class)
class AssistanceContactsTest {

    @Before fun startServer() {
        StandInServer.start()
        // the database is one per process: other tests' trips and contacts are cleared first, once
        // the application's own first helpline sync is done
        waitFor(5000) { SettingsStore().getHelplineInfoFetchTimestamp() > 0 }
        clearStoredTrips()
        runBlocking { LocalRepository.instance.clearHelplineContacts() }
    }
    @After fun stopServer() = StandInServer.stop()

    /**
     * Polls the condition, idling the main looper every 20 ms; on timeout it returns quietly and
     * the following assertion reports the failure.
     */
    private fun waitFor(millis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Re-measures and lays out on every call, so childCount and the children reflect what the
     * adapter holds at that moment.
     */
    private fun rows(activity: AppCompatActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewAssistanceContacts)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Finds the first laid-out row whose airline name, country or phone text equals text; first
     * throws if no row matches.
     */
    private fun row(list: RecyclerView, text: String) =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { v -> listOf(ViewIds.textAirlineName, ViewIds.textCountry, ViewIds.textPhone)
                .any { v.findViewById<TextView>(it)?.text?.toString() == text } }

    @Test
    fun helplineListIsFetchedAndStoredOneRowPerAirlineAndCountry() = runBlocking {
        HelplineContactlistRepository.instance.fetchSaveContactList()
        assertTrue(SettingsStore().getHelplineInfoFetchTimestamp() > 0)

        val lh = HelplineContactlistRepository.instance.getHelplineContactListFromDb("LH")!!
        // Entries come back in one fixed order per airline, not sorted by code: for the second
        // airline below, ZA comes before DE.
        assertEquals(listOf("DE", "US", "ZA"), lh.map { it.countryCode })
        // Entry 1, the US, holds two numbers, and the second keeps its extension note in the text.
        assertEquals(listOf("+1 800 645 3880", "+1 516 296 9650 (ext 2)"), lh[1].contactList)
        val sa = HelplineContactlistRepository.instance.getHelplineContactListFromDb("SA")!!
        assertEquals(listOf("ZA" to "South Africa", "DE" to "Germany"), sa.map { it.countryCode to it.countryName })
    }

    @Test
    fun airlineThenCountryThenNumberOpensThePrefilledDialer() {
        runBlocking { HelplineContactlistRepository.instance.fetchSaveContactList() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A bare activity hosts the fragment in a container given the id R.id.content, which the
        // transaction adds to.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.content })
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.content, AssistanceContactsFragment.newInstance(null)).commitNow()

        // Airlines from the airline list; a tap lists that airline's countries.
        waitFor { rows(activity).childCount > 0 }
        row(rows(activity), "Lufthansa").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the airline tap, the list is replaced by that airline's three countries.
        waitFor { rows(activity).childCount == 3 }
        assertEquals(3, rows(activity).childCount)

        // Germany has one number: dialled straight away.
        row(rows(activity), "Germany").performClick()
        val direct = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, direct.action)
        // A country with a single number skips the number list, and the spaces are dropped from
        // the dialled number.
        assertEquals("tel:+496986799799", direct.data.toString())

        // South Africa's one entry holds two numbers: its own list opens, a tap dials.
        row(rows(activity), "South Africa").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { rows(activity).childCount == 2 }
        row(rows(activity), "+27 21 415 3500").performClick()
        assertEquals("tel:+27214153500", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun numberWithExtensionDialsTheDigitsAndTheExtension() {
        // The plus and the digits are kept and the spaces dropped; an ext note becomes ;2 after
        // the number, while the toll free note is dropped.
        val intent = PhoneDialer.toDialIntent("+1 516 296 9650 (ext 2)")
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:+15162969650;2", intent.data.toString())
        assertEquals("tel:+27114403000", PhoneDialer.toDialIntent("+27 11 440 3000 (toll free)").data.toString())
    }
}
