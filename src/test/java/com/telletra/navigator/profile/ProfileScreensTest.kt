/*
 * Drives the profile screens under Robolectric against StandInServer, which starts once for the
 * class, so each test registers its own member number through member first. enter taps digits on
 * the keypad and submits, and started waits for and takes the next intent an activity starts.
 * Robolectric does not launch those intents, so every next screen is built from the captured one.
 * The tests cover PIN login, the forgotten-PIN reset, a PIN change with a mismatched confirm, the
 * profile tabs and bell, and the biometrics page for a signed-in member.
 */
package com.telletra.navigator.profile

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.profile.view.BiometricsProfileFragment
import com.telletra.navigator.profile.view.ChangePinActivity
import com.telletra.navigator.profile.view.ForgetPinCodeActivity
import com.telletra.navigator.profile.view.PinLoginActivity
import com.telletra.navigator.profile.view.tabs.ProfileFragment
import com.telletra.navigator.pushNotification.NotificationListActivity
import com.telletra.navigator.storage.SettingsStore
import com.zenlabex.biometric.sdk.data.MemberConsent
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.telletra.navigator.trips.view.hostFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.StandInServer

// Waits for HomeActivity (PIN login goes there) and the biometrics area's BiometricsRepository,
// ConsentManagementActivity and BiometricsProfileRegistrationActivity (the profile tab).
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Indexed by digit, so keys[7] is the id of the 7 key.
     */
    private val keys = intArrayOf(R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
        R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9)

    private fun Activity.enter(pin: String) {
        // A digit character minus '0' gives its value, for example '4' - '0' = 4. Any other
        // character gives an index outside 0..9 and throws. The single idle after submit runs work
        // posted by the clicks, while server round trips are waited for with until.
        pin.forEach { findViewById<Button>(keys[it - '0']).performClick() }
        findViewById<ImageButton>(R.id.keySubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Peeks first so that the wait does not consume the intent, then takes it.
     */
    private fun started(activity: Activity): Intent {
        until { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** A member registered on the stand-in with PIN 123456 and two answered questions. */
    private fun member(ffp: String) {
        val sdk = BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication())
        runBlocking {
            // Any BiometricsSdkException from fetchMemberCount is ignored and registration goes
            // ahead. The answers "answer <code>" are what
            // aForgottenPinIsResetAfterTheSecurityAnswersAndLogsIn types.
            try { sdk.fetchMemberCount() } catch (e: BiometricsSdkException) { }
            val questions = sdk.listSecurityQuestions().take(2).mapIndexed { i, q -> q.copy(index = i, answer = "answer ${q.questionCode}") }
            sdk.registerMember("123456", "Eva", "Lang", ffp, "LH", ArrayList(questions))
        }
    }

    /**
     * Opens the PIN screen for the given member number under airline code LH, the code member
     * registers with.
     */
    private fun pinLogin(ffp: String) = Robolectric.buildActivity(PinLoginActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PinLoginActivity::class.java)
            .putExtra("ffpNumber", ffp).putExtra("sourceCode", "LH")).setup().get()

    @Test
    fun theRightPinOpensHomeToLoadTheProfileAfterAWrongOneIsRefused() {
        member("890001")
        val login = pinLogin("890001")
        login.enter("654321")
        // The wrong PIN is answered with an AlertDialog. The right one then starts HomeActivity
        // with the flag asking it to load the profile.
        until { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        login.enter("123456")
        val home = started(login)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("extraLoadProfile", false))
    }

    @Test
    fun aForgottenPinIsResetAfterTheSecurityAnswersAndLogsIn() {
        member("890002")
        val login = pinLogin("890002")
        // Forgot PIN opens a confirm dialog, and its positive button starts ForgetPinCodeActivity.
        shadowOf(login).clickMenuItem(R.id.action_forgot_pin)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val forgot = Robolectric.buildActivity(ForgetPinCodeActivity::class.java, started(login)).setup().get()

        val slots = listOf(R.id.securityQuestionOne, R.id.securityQuestionTwo).map { forgot.findViewById<View>(it) }
        // Both question slots become visible once the member's questions have loaded.
        until { slots.all { it.visibility == View.VISIBLE } }
        val verify = forgot.findViewById<Button>(R.id.btnVerifyUser)
        // The stand-in's answers are "answer <code>"; the questions come back in the member's order.
        val codes = runBlocking {
            BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).fetchSecurityQuestionsFor("890002", "LH").map { it.questionCode }
        }
        // Verify stays disabled with one answer typed and turns enabled once both are.
        slots[0].findViewById<TextView>(R.id.editTextInputAnswer).text = "answer ${codes[0]}"
        assertTrue(!verify.isEnabled)
        slots[1].findViewById<TextView>(R.id.editTextInputAnswer).text = "answer ${codes[1]}"
        assertTrue(verify.isEnabled)
        verify.performClick()

        // A verified reset starts ChangePinActivity flagged with extraForgot. Entering 112233
        // twice sets the new PIN and shows a dialog, whose positive button returns to
        // PinLoginActivity with the new PIN in pinCode.
        val reset = started(forgot)
        assertEquals(ChangePinActivity::class.java.name, reset.component!!.className)
        assertTrue(reset.getBooleanExtra("extraForgot", false))
        val change = Robolectric.buildActivity(ChangePinActivity::class.java, reset).setup().get()
        change.enter("112233")
        change.enter("112233")
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val back = started(change)
        assertEquals(PinLoginActivity::class.java.name, back.component!!.className)
        assertEquals("112233", back.getStringExtra("pinCode"))
        // Status 200 for 112233 shows that the reset reached the server.
        assertEquals(200, runBlocking { BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).submitVerificationCode("890002", "LH", "112233") })
    }

    @Test
    fun aMismatchedConfirmIsRefusedBeforeThePinChanges() {
        member("890003")
        val change = Robolectric.buildActivity(ChangePinActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChangePinActivity::class.java)
                .putExtra("extraFfp", "890003").putExtra("extraAirlineCode", "LH")).setup().get()
        val prompt = change.findViewById<TextView>(R.id.message)
        assertEquals(change.getString(R.string.profile_change_pin_request_pin), prompt.text.toString())
        // Enters the current PIN, the new one, then 111111 as a confirm that does not match. A
        // toast reports the mismatch and the prompt asks for the confirm again rather than the
        // current PIN, so one more 246810 completes the change.
        change.enter("123456")
        change.enter("246810")
        change.enter("111111")
        assertEquals(change.getString(R.string.profile_change_pin_error_pin_not_match), ShadowToast.getTextOfLatestToast())
        assertEquals(change.getString(R.string.profile_change_pin_request_confirm_new_pin), prompt.text.toString())
        change.enter("246810")
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(200, runBlocking { BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).submitVerificationCode("890003", "LH", "246810") })
    }

    @Test
    fun theProfileTabShowsBothPagesAndTheBellTurnsGoldenWhileAMessageIsUnseen() {
        // Marked unseen before the fragment is hosted, so the toolbar draws the golden bell.
        SettingsStore().setAllNotificationSeen(false)
        val host = hostFragment(ProfileFragment())
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = host.findViewById<TabLayout>(R.id.profile_fpp_tabs)
        assertEquals(listOf(host.getString(R.string.biometrics), host.getString(R.string.frequent_flyers)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // the labels read light on the navy strip, the selected one apart from the other
        val selected = tabs.tabTextColors!!.getColorForState(intArrayOf(android.R.attr.state_selected), 0)
        val other = tabs.tabTextColors!!.defaultColor
        // Both label colours must be light, with luminance above 0.5, and must differ from each
        // other.
        assertTrue(Color.luminance(selected) > 0.5f && Color.luminance(other) > 0.5f && selected != other)
        val toolbar = host.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val bell = toolbar.menu.findItem(R.id.profile_action_notification)
        assertEquals(R.drawable.ic_baseline_notifications_golden_24, shadowOf(bell.icon).createdFromResId)

        toolbar.menu.performIdentifierAction(R.id.profile_action_notification, 0)
        assertEquals(NotificationListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInMemberWithConsentSeesTheRegisteredBiometricsPage() {
        member("890004")
        // Signing in first gives the process a session; started(login) only waits for the
        // HomeActivity intent, which is never built.
        val login = pinLogin("890004")
        login.enter("123456")
        started(login)
        val sdk = BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication())
        runBlocking {
            val terms = sdk.getConsentTemplate()
            // Null template fields fall back to an empty id, version 1 and language en. The
            // consent list is copied into the ArrayList that MemberConsent takes.
            sdk.submitConsent(MemberConsentInfo(terms.templateId ?: "", terms.termsOfUse, terms.version ?: 1,
                terms.language ?: "en", MemberConsent(terms.effectiveDate, terms.expiryDate, ArrayList(terms.consents.orEmpty()))))
        }
        val host = hostFragment(BiometricsProfileFragment())
        until { host.findViewById<View>(R.id.containerRegistered).visibility == View.VISIBLE }
        assertEquals("890004", host.findViewById<TextView>(R.id.txtFFID).text.toString())
        // Airline code LH is shown as Lufthansa.
        assertEquals("Lufthansa", host.findViewById<TextView>(R.id.txtAirline).text.toString())
        // a member still NEW is offered to complete the biometrics
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.btnCompleteBiometrics).visibility)
    }

    @Test
    fun aMemberJustSignedUpSeesTheSignedInBiometricsPageAndLogsOutFromItsMenu() {
        member("890005")
        val login = pinLogin("890005")
        login.enter("123456")
        started(login)
        // No consent is submitted in this test, yet the page still shows the registered container.
        val host = hostFragment(BiometricsProfileFragment())
        until { host.findViewById<View>(R.id.containerRegistered).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.containerRegistered).visibility)

        // the menu is an AppCompat popup, a list in a window of its own
        host.findViewById<View>(R.id.profile_imgMenu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the view itself if it is a ListView, otherwise the first ListView found
        // depth-first among its children, or null.
        fun View.list(): ListView? = this as? ListView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).list() } }
        // The popup lives in a separate window, so its list is searched among every view
        // Robolectric's window manager holds. firstNotNullOf throws if none contains one.
        val menu = Shadow.extract<ShadowWindowManagerImpl>(host.windowManager).views.firstNotNullOf { it.list() }
        // Finds the logout row by item id rather than by position.
        val logout = (0 until menu.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_logout }
        menu.performItemClick(null, logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { host.findViewById<View>(R.id.containerUnregistered).visibility == View.VISIBLE }
        assertEquals(View.GONE, host.findViewById<View>(R.id.containerRegistered).visibility)
        // Robolectric clears recorded toasts between tests, so null here means logging out showed
        // no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
