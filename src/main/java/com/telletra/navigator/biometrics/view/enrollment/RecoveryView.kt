package com.telletra.navigator.biometrics.view.enrollment

import com.telletra.navigator.registration.AirlineRegistration

interface RecoveryView {
    /**
     * Each recovery option is offered as an AirlineRegistration entry.
     */
    fun showRecoveryOptions(recoveryOptions: List<AirlineRegistration>)
    fun showCodeField()
    fun hideCodeField()
    fun showResendPrompt()
    fun showVerifying()
    fun showRecoveryDone()
}
