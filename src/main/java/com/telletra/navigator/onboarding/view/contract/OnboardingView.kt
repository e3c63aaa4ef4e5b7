/*
 * Lists the screen actions OnboardingPresenter calls: prompts, loading toggles, retry and error
 * states, and the unlock or registration screens that receive UserData.
 */
package com.telletra.navigator.onboarding.view.contract

import com.telletra.navigator.biometrics.model.UserData

interface OnboardingView {
    fun showRegistrationPrompt()
    fun showRetry()
    fun showInvalidData()
    fun showBiometricPrompt()
    fun showLoading()
    fun showUnlockScreen(data: UserData)
    fun hideLoading()
    fun showRegistrationScreen(data: UserData)
    fun showBranchError(errorCode: Int)
}
