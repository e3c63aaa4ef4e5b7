/*
 * Starts an AuthorizationTask and defines callbacks for success or an API error result.
 */
package airline.task

import com.telletra.baggagelocator.data.model.APIError

object AuthorizationLoader {

    fun authorize(callback: AuthorizationCallback) {
        AuthorizationTask(callback).execute()
    }

    interface AuthorizationCallback {
        fun onSuccess(success: Boolean)
        fun onError(apiError: APIError)
    }
}
