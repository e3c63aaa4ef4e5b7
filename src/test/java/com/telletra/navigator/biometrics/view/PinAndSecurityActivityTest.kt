/*
 * Fills in PinAndSecurityActivity as a member would: a PIN from BiometricsDefinePinActivity, two
 * questions from BiometricsSecurityQuestionsListActivity, their answers, then save. Each picker's
 * result is handed back with receiveResult. The test ends by asking the same SDK instance whether
 * the stored credential is valid.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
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
class PinAndSecurityActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Created on first use only, with one member-count call whose BiometricsSdkException is
     * ignored. Both the form and the final credential check run against this instance.
     */
    private val sdk by lazy {
        BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).also {
            runBlocking { try { it.fetchMemberCount() } catch (e: BiometricsSdkException) { } }
        }
    }

    /**
     * Idles the main looper every 20 ms until the condition holds or 15 s pass. It returns
     * silently on timeout, so the assertion that follows is what fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opens the question picker the row starts, picks its first question and hands the result back. */
    private fun pickQuestion(form: Activity, row: Int): String {
        form.findViewById<View>(row).performClick()
        val started = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(BiometricsSecurityQuestionsListActivity::class.java, started.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.lstQuestions)
        // Waits for at least one question, since item 0 must exist to be clicked.
        waitFor { list.adapter != null && list.adapter.count > 0 }
        shadowOf(list).performItemClick(0)
        assertTrue(picker.isFinishing)
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The row's question text is read after the result is applied, so it shows what the picker
        // chose.
        return form.findViewById<View>(row).findViewById<TextView>(R.id.textViewSecurityQuestion).text.toString()
    }

    @Test
    fun `a PIN and two answered questions sign the member up`() {
        // Reads the lazy property so the SDK exists before the form is built.
        sdk
        val intent = Intent(RuntimeEnvironment.getApplication(), PinAndSecurityActivity::class.java)
            .putExtra("branch.io_userData", Parcels.wrap(UserData("LH", "880031", "Ada", "Berg")))
        val form = Robolectric.buildActivity(PinAndSecurityActivity::class.java, intent).setup().get()
        val save = form.findViewById<Button>(R.id.btnSaveContinue)

        form.findViewById<View>(R.id.textViewPin).performClick()
        val pin = shadowOf(form).nextStartedActivityForResult
        assertEquals(BiometricsDefinePinActivity::class.java.name, pin.intent.component!!.className)
        // The PIN comes back under the pinCode extra, as the define-pin screen would return it.
        shadowOf(form).receiveResult(pin.intent, Activity.RESULT_OK, Intent().putExtra("pinCode", "123456"))

        val first = pickQuestion(form, R.id.securityQuestionOne)
        val second = pickQuestion(form, R.id.securityQuestionTwo)
        // the question picked first is not offered again
        assertFalse(first == second)
        // Save stays disabled while both answers are empty.
        assertFalse(save.isEnabled)

        form.findViewById<View>(R.id.securityQuestionOne).findViewById<TextView>(R.id.editTextInputAnswer).text = "Rex"
        form.findViewById<View>(R.id.securityQuestionTwo).findViewById<TextView>(R.id.editTextInputAnswer).text = "Berlin"
        // With a PIN, two questions and two answers set, save becomes enabled.
        assertTrue(save.isEnabled)
        save.performClick()
        waitFor { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The check uses the member number and airline code from the UserData passed in the
        // intent.
        assertTrue(runBlocking { sdk.isCredentialValid("880031", "LH") })
    }
}
