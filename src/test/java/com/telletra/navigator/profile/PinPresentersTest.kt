/*
 * Runs LoginPresenter, ChangePinPresenter and ForgetPinPresenter against StandInServer, which
 * starts once for the class. Members registered by one test therefore stay for the rest, and each
 * test uses its own member number. Recording views turn callbacks into labels, until polls the
 * main looper while presenter work finishes, and member registers a known member first.
 */
package com.telletra.navigator.profile

import android.os.Looper
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.profile.presenter.ChangePinPresenter
import com.telletra.navigator.profile.presenter.ForgetPinPresenter
import com.telletra.navigator.profile.presenter.LoginPresenter
import com.telletra.navigator.profile.view.security.LoginView
import com.telletra.navigator.profile.view.security.PinChangeView
import com.telletra.navigator.profile.view.security.VerifyView
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** PIN login and forgotten PIN through the profile presenters, against the stand-in biometric server. */
@RunWith(RobolectricTestRunner::class)
class PinPresentersTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Not all labels follow the method names: resetLoginForm records home and onLoginSuccess
     * records forgot. Expected lists must be read through this mapping.
     */
    private class Login : LoginView {
        val calls = mutableListOf<String>()
        override fun showLoginProgress() { calls += "progress" }
        override fun hideLoginProgress() { calls += "hide" }
        override fun showLoginError(error: String?) { calls += "error" }
        override fun resetLoginForm() { calls += "home" }
        override fun onLoginSuccess() { calls += "forgot" }
    }

    /**
     * Keeps the loaded questions and the verify response as well as labels. showVerifyForm records
     * disable and showVerifyRetry records enable.
     */
    private class Verify : VerifyView {
        val calls = mutableListOf<String>()
        var questions: List<SecurityQuestion> = emptyList()
        var response: VerifyCredentialsResponse? = null
        override fun hideLoading() {}
        override fun showLoading() {}
        override fun showVerifySuccess(verifyCredentialsResponse: VerifyCredentialsResponse) { response = verifyCredentialsResponse; calls += "success" }
        override fun showSecurityQuestions(securityQuestions: List<SecurityQuestion>) { questions = securityQuestions; calls += "questions" }
        override fun showErrorLoading(error: String?) { calls += "error" }
        override fun showVerifyForm() { calls += "disable" }
        override fun showVerifyRetry() { calls += "enable" }
    }

    /**
     * Every label here differs from its method: showPinChangeForm is new, showPinChangeDialog is
     * confirm, and showPinChangeMessage is done followed by the message.
     */
    private class Change : PinChangeView {
        val calls = mutableListOf<String>()
        override fun hideLoading() { calls += "mismatch" }
        override fun showPinChangeForm() { calls += "new" }
        override fun showPinChangeFailure(error: String?) { calls += "failure" }
        override fun dismissPinDialog() { calls += "timeout" }
        override fun showPinChangeMessage(message: String) { calls += "done $message" }
        override fun showPinChangeDialog() { calls += "confirm" }
        override fun showPinChangeSuccess() { calls += "current" }
    }

    /**
     * Returns quietly once 15 seconds pass, so a condition that never holds shows up in the
     * assertion after it rather than here.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A member registered on the stand-in with PIN 123456 and two answered questions. */
    private fun member(ffp: String): BiometricsSdk {
        // Any BiometricsSdkException from fetchMemberCount is swallowed, so registration goes
        // ahead either way.
        val sdk = BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication())
        runBlocking {
            try { sdk.fetchMemberCount() } catch (e: BiometricsSdkException) { }
            // Takes the first two questions, numbers them 0 and 1, and answers each with "answer "
            // plus its code, the same text theMembersQuestionsAnsweredRightGiveTheResetKey types.
            val questions = sdk.listSecurityQuestions().take(2).mapIndexed { i, q -> q.copy(index = i, answer = "answer ${q.questionCode}") }
            sdk.registerMember("123456", "Eva", "Lang", ffp, "LH", ArrayList(questions))
        }
        return sdk
    }

    @Test
    fun aWrongPinIsRefusedAndTheRightOneLeadsHome() {
        val view = Login()
        val presenter = LoginPresenter(view, member("880001"))
        presenter.login("880001", "LH", "654321")
        until { view.calls.contains("hide") }
        presenter.login("880001", "LH", "123456")
        until { view.calls.count { it == "hide" } == 2 }
        // Read through Login, this is progress, error and hide for the wrong PIN, then progress, a
        // resetLoginForm call and hide for the right one.
        assertEquals(listOf("progress", "error", "hide", "progress", "home", "hide"), view.calls)
    }

    @Test
    fun thePinInUseThenTheNewOneTwiceChangeItOnTheServer() {
        val sdk = member("880003")
        val view = Change()
        val presenter = ChangePinPresenter(view, sdk)
        presenter.enterPin("123456", false)
        presenter.savePin("246810")
        presenter.confirmPin("246810")
        presenter.changePin()
        until { view.calls.size == 3 }
        // The sequence is form, dialog, then the message carrying the new PIN 246810. The server
        // accepting 246810 with status 200 shows that the change reached it.
        assertEquals(listOf("new", "confirm", "done 246810"), view.calls)
        assertEquals(200, runBlocking { sdk.submitVerificationCode("880003", "LH", "246810") })
    }

    @Test
    fun theMembersQuestionsAnsweredRightGiveTheResetKey() {
        val view = Verify()
        val presenter = ForgetPinPresenter(view, member("880002"))
        presenter.loadSecurityQuestions("880002", "LH")
        until { view.questions.isNotEmpty() }
        // The presenter must hold the loaded questions before setAnswer can fill them by index.
        presenter.setSecurityQuestions(view.questions)
        view.questions.forEachIndexed { i, q -> presenter.setAnswer(i, "answer ${q.questionCode}") }
        presenter.verifyUser("880002", "LH")
        until { view.response != null }
        assertTrue(view.response!!.valid)
        assertTrue(view.response!!.hashKey.isNotEmpty())
    }

    @Test
    fun verifyIsEnabledOnlyWhileEveryQuestionHasAnAnswer() {
        val view = Verify()
        val presenter = ForgetPinPresenter(view, BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()))
        presenter.setSecurityQuestions(listOf(SecurityQuestion(0, "", "Q1", "First school?", "en"), SecurityQuestion(1, "", "Q2", "First pet?", "en")))
        presenter.setAnswer(0, "Lyon")
        presenter.setAnswer(1, "Rex")
        presenter.setAnswer(1, " ")
        // Four calls yield three labels. The last two are enable once both answers are set and
        // disable when the second answer turns blank, so whitespace alone does not count as an
        // answer.
        assertEquals(listOf("disable", "enable", "disable"), view.calls)
    }
}
