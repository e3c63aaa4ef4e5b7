package com.telletra.navigator.biometrics

import android.os.Looper
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.AirlineSelectionPresenter
import com.telletra.navigator.biometrics.presenter.BiometricsSecurityQuestionsListPresenter
import com.telletra.navigator.biometrics.presenter.PinAndSecurityPresenter
import com.telletra.navigator.biometrics.presenter.PinEntryState
import com.telletra.navigator.biometrics.view.enrollment.ErrorView
import com.telletra.navigator.biometrics.view.enrollment.SecurityQuestionView
import com.telletra.navigator.biometrics.view.enrollment.SignInView
import com.telletra.navigator.biometrics.view.enrollment.ToggleView
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BiometricsRulesTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private val calls = mutableListOf<String>()

    private fun sdk() = BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()).also {
        // Runs the bootstrap once and drops the exception it ends with, so presenters get an SDK
        // that has already made the bootstrap calls.
        runBlocking { try { it.fetchMemberCount() } catch (e: BiometricsSdkException) { } }
    }

    private fun waitFor(call: String) {
        var left = 200
        // Checks label prefixes, so an argument such as the message in "error ..." does not affect
        // the match; left-- stops the loop after 200 rounds of 50 ms, about 10 s.
        while (!calls.any { it.startsWith(call) } && left-- > 0) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The message lists every recorded label, so a timeout shows what did fire.
        assertTrue("no $call in $calls", calls.any { it.startsWith(call) })
    }

    @Test
    fun `the PIN is kept only when the confirmation matches`() {
        val state = PinEntryState(object : SignInView {
            override fun showPrompt() { calls += "confirmed" }
            override fun hidePrompt() { calls += "confirm now" }
            override fun showFingerprint() { calls += "mismatch" }
            override fun showFaceScan() { calls += "start over" }
        })
        state.setPin("123456")
        state.verifyPin("123465")
        // A mismatched confirmation records three labels in this order, and getPin is then empty.
        assertEquals(listOf("confirm now", "mismatch", "start over"), calls)
        assertEquals("", state.getPin())
        state.setPin("123456")
        state.verifyPin("123456")
        // A matching confirmation records "confirmed" last and keeps the PIN.
        assertEquals("confirmed", calls.last())
        assertEquals("123456", state.getPin())
    }

    @Test
    fun `questions already picked are not offered again`() {
        var shown: List<SecurityQuestion> = emptyList()
        val presenter = BiometricsSecurityQuestionsListPresenter(object : SecurityQuestionView {
            override fun showLoadingQuestions() { calls += "error" }
            override fun showQuestions(securityQuestions: List<SecurityQuestion>) { shown = securityQuestions; calls += "questions" }
            override fun showAnswerField() {}
            override fun hideAnswerField() {}
        }, sdk())
        // Q02 and Q04 are passed as already picked, so the presenter must leave them out of what
        // it shows.
        presenter.loadSecurityQuestions(listOf("Q02", "Q04"))
        waitFor("questions")
        assertEquals(listOf("Q01", "Q03", "Q05"), shown.map { it.questionCode })
    }

    @Test
    fun `consent can be agreed only once both lists are chosen`() {
        val presenter = AirlineSelectionPresenter(object : ToggleView {
            override fun setToggleChecked(checked: Boolean) { calls += "agree $checked" }
            override fun showToggleHint() {}
        }, sdk())
        presenter.setSelection(listOf(ConsentOption("FRA", "FRA", "Frankfurt")), null)
        // Only airports are chosen, with the airline list null, so the toggle is set unchecked.
        assertEquals("agree false", calls.last())
        presenter.setSelectedAirlines(listOf(ConsentOption("LH", "LH", "Lufthansa")))
        assertEquals("agree true", calls.last())
        // Replacing the airports with an empty list keeps the airline choice intact.
        presenter.setSelectedAirports(emptyList())
        assertTrue(presenter.getSelectedAirports().isEmpty())
        assertEquals(listOf("LH"), presenter.getSelectedAirlines().map { it.optionValue })
    }

    @Test
    fun `PIN and two answered questions sign the member up once`() {
        val view = object : ErrorView {
            override fun showQuestionError(index: Int, question: SecurityQuestion) {}
            override fun showError(message: String?) { calls += "error $message" }
            override fun showRetryError() { calls += "exists" }
            override fun showTimeoutError() { calls += "saved" }
            override fun showNetworkError() { calls += "save off" }
            override fun showMessageError(message: String) {}
            override fun showLockedError() { calls += "save on" }
            override fun clearErrors() {}
            override fun hideError() {}
        }
        val presenter = PinAndSecurityPresenter(view, sdk())
        presenter.setUserData(UserData("LH", "880011", "Lea", "Hahn"))
        presenter.setPin("424242")
        presenter.setSecurityQuestion(0, 0, "Q01", "pet", "", "ENGLISH")
        // The first question's answer is still blank, so the last label recorded is "save off".
        presenter.setSecurityQuestion(1, 2, "Q03", "maiden name", "Weber", "ENGLISH")
        assertEquals("save off", calls.last())
        // Filling the blank answer makes "save on" the last label.
        presenter.updateAnswer(0, "Bello")
        assertEquals("save on", calls.last())
        presenter.signUp()
        waitFor("saved")
        // A separate SDK instance confirms the member is stored on the server.
        assertTrue(runBlocking { sdk().isCredentialValid("880011", "LH") })
        // Signing up the same member again records "exists", and no "error" label may appear at
        // any point.
        presenter.signUp()
        waitFor("exists")
        assertFalse(calls.any { it.startsWith("error") })
    }
}
