package com.telletra.navigator.biometrics.view.enrollment

import com.telletra.navigator.registration.AirlineWithRegistration

interface RecoveryView {
    /**
     * Each recovery option is offered as an AirlineWithRegistration entry.
     */
    fun showRecoveryOptions(recoveryOptions: List<AirlineWithRegistration>)
    fun showCodeField()
    fun hideCodeField()
    fun showResendPrompt()
    fun showVerifying()
    fun showRecoveryDone()
}
