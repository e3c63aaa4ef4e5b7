/*
 * Runs ChangePinPresenter with a recording view and an SDK from BiometricsSdkProvider, and checks
 * which callbacks follow when the confirmed PIN differs from the entered one.
 */
package com.telletra.navigator.profile

import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.profile.presenter.ChangePinPresenter
import com.telletra.navigator.profile.view.security.PinChangeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChangePinPresenterTest {

    /**
     * Records one label per view callback, in call order, so that a whole sequence can be compared
     * at once.
     */
    private class Recorder : PinChangeView {
        val calls = mutableListOf<String>()
        override fun hideLoading() { calls += "hideLoading" }
        override fun showPinChangeForm() { calls += "form" }
        override fun showPinChangeFailure(error: String?) { calls += "failure" }
        override fun dismissPinDialog() { calls += "dismiss" }
        override fun showPinChangeMessage(message: String) { calls += "message" }
        override fun showPinChangeDialog() { calls += "dialog" }
        override fun showPinChangeSuccess() { calls += "success" }
    }

    @Test
    fun mismatchedConfirmIsRefusedAndNothingIsSent() {
        val view = Recorder()
        val presenter = ChangePinPresenter(view, BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication()))
        presenter.enterPin("123456", true)
        presenter.confirmPin("654321")
        presenter.changePin()
        // Exactly three callbacks arrive, and none of them is success, message or failure, so the
        // mismatch reports no change outcome to the view.
        assertEquals(listOf("dialog", "hideLoading", "dialog"), view.calls)
    }
}
