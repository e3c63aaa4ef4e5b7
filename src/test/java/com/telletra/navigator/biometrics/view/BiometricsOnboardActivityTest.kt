/*
 * Walks the biometrics onboarding in order: the pager showing the member's data, then the terms
 * screen whose accept button waits for the web content, then the hand-off to profile registration.
 * A second test checks both outcomes of BiometricRegistrationSuccessFailureActivity. Each screen
 * is built from the intent its predecessor started, taken from the Robolectric shadow. Results are
 * fed back with receiveResult, so the chain runs without a real activity stack.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.home.view.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BiometricsOnboardActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    @Test
    fun `the pager leads to the terms, whose acceptance opens the registration hub`() {
        // Creates the SDK and makes one member-count call before any screen opens. A
        // BiometricsSdkException is swallowed, so the test goes on whether or not that call
        // succeeds.
        BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).also {
            runBlocking { try { it.fetchMemberCount() } catch (e: BiometricsSdkException) { } }
        }
        // The member reaches the screen as a Parceler-wrapped UserData under the
        // branch.io_userData extra. The first pager page is expected to show its third field in
        // txtFfid.
        val intent = Intent(RuntimeEnvironment.getApplication(), BiometricsOnboardActivity::class.java)
            .putExtra("branch.io_userData", Parcels.wrap(UserData("LH", "992000111", "Anna", "Berger")))
        val onboard = Robolectric.buildActivity(BiometricsOnboardActivity::class.java, intent).setup().get()
        val pager = onboard.findViewById<ViewPager>(R.id.viewPagerOnboard)
        assertEquals("992000111", pager.getChildAt(0).findViewById<TextView>(ViewIds.txtFfid).text.toString())
        val next = onboard.findViewById<Button>(R.id.btnContinue)
        // Pages 0 to 3 each show the continue label and advance by one. Four clicks therefore land
        // on page 4, where the label changes to start.
        repeat(4) {
            assertEquals(onboard.getString(R.string.text_continue), next.text.toString())
            next.performClick()
        }
        assertEquals(4, pager.currentItem)
        assertEquals(onboard.getString(R.string.text_start), next.text.toString())
        next.performClick()

        // Pressing start opens the terms screen for a result with request code 1.
        val terms = shadowOf(onboard).nextStartedActivityForResult
        assertEquals(1, terms.requestCode)
        val termsScreen = Robolectric.buildActivity(BiometricsTermsOfServiceActivity::class.java, terms.intent).setup().get()
        val accept = termsScreen.findViewById<Button>(R.id.btnAccept)
        val web = termsScreen.findViewById<WebView>(R.id.txtContent)
        val end = System.currentTimeMillis() + 15000
        // Waits until the terms have been pushed into the WebView through loadDataWithBaseURL,
        // which the shadow records as its last such call.
        while (shadowOf(web).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // accepting needs the loaded terms
        assertFalse(accept.isEnabled)
        // Robolectric does not render pages, so the test calls the client's onPageFinished itself.
        // The asserts on either side show this call is what enables accept.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        assertTrue(accept.isEnabled)
        accept.performClick()

        // Accepting finishes the terms screen and starts BiometricsProfileRegistrationActivity
        // from it.
        assertTrue(termsScreen.isFinishing)
        assertEquals(BiometricsProfileRegistrationActivity::class.java.name,
            shadowOf(termsScreen).nextStartedActivity.component!!.className)
        // Delivers the terms screen's result code and intent back to onboarding with the original
        // request intent. This makes onboarding finish too.
        shadowOf(onboard).receiveResult(terms.intent, shadowOf(termsScreen).resultCode, shadowOf(termsScreen).resultIntent)
        assertTrue(onboard.isFinishing)
    }

    @Test
    fun `the failure result offers another try, the success result shows the home button`() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // false selects the failure screen and 7 is the request code. The screen is built from the
        // intent started on the caller.
        BiometricRegistrationSuccessFailureActivity.start(caller, false, 7)
        val failed = Robolectric.buildActivity(BiometricRegistrationSuccessFailureActivity::class.java,
            shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.include_fail).visibility)
        failed.findViewById<View>(R.id.btnBiometricTryAgain).performClick()
        // Try again answers the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(failed).resultCode)

        // The success screen is built from a hand-made intent with EXTRA_RESULT true, not through
        // start.
        val done = Robolectric.buildActivity(BiometricRegistrationSuccessFailureActivity::class.java,
            Intent(caller, BiometricRegistrationSuccessFailureActivity::class.java)
                .putExtra(BiometricRegistrationSuccessFailureActivity.EXTRA_RESULT, true)).setup().get()
        assertEquals(View.GONE, done.findViewById<View>(R.id.include_fail).visibility)
        // isShown also needs every parent to be visible, so this checks that the success layout is
        // on screen, not only the button's own flag.
        assertTrue(done.findViewById<View>(R.id.btnHomeScreen).isShown)
        done.findViewById<View>(R.id.btnHomeScreen).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }
}
