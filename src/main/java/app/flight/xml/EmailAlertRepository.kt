/*
 * Entry point for sending an email-alert request. Each call starts a new background task, whose
 * outcome reaches Callback as a parsed response or as an error message.
 */
package app.flight.xml

import com.telletra.caltarix.data.model.EmailAlertRequest
import com.telletra.caltarix.data.model.EmailAlertResponse

object EmailAlertRepository {

    interface Callback {

        fun onSuccess(response: EmailAlertResponse)

        fun onError(errorMessage: String)
    }

    fun submitEmailAlert(emailAlertRequest: EmailAlertRequest, callback: Callback) {
        EmailAlertTask(emailAlertRequest, callback).execute()
    }
}
