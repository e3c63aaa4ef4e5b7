/*
 * Loads security questions on the holder's scope and gives the view only the ones not yet picked,
 * showing the answer field while the call runs.
 */
package com.telletra.navigator.biometrics.presenter

import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.view.enrollment.SecurityQuestionView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class BiometricsSecurityQuestionsListPresenter(
    private val view: SecurityQuestionView,
    private val biometricsSdk: BiometricsSdk,
) : CoroutineScopeHolder() {

    fun loadSecurityQuestions(selectedQuestions: List<String>) {
        scope.launch {
            try {
                view.showAnswerField()
                // Questions that were already picked are not offered again
                val questions = biometricsSdk.listSecurityQuestions().filterNot { question ->
                    selectedQuestions.contains(question.questionCode)
                }
                view.hideAnswerField()
                view.showQuestions(questions)
            } catch (exception: Exception) {
                view.hideAnswerField()
                view.showLoadingQuestions()
            }
        }
    }
}
