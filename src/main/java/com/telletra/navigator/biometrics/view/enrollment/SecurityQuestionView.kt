/*
 * Declares security question display: a loading state, the question list, and showing or hiding
 * the answer field.
 */
package com.telletra.navigator.biometrics.view.enrollment

import com.zenlabex.biometric.sdk.data.SecurityQuestion

interface SecurityQuestionView {
    fun showLoadingQuestions()
    fun showQuestions(securityQuestions: List<SecurityQuestion>)
    fun showAnswerField()
    fun hideAnswerField()
}
