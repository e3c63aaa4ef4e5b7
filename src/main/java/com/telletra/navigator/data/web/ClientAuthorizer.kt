/*
 * Starts an AuthorizeTask, which tells AuthorizationCallback whether a valid access token is
 * available.
 */
package com.telletra.navigator.data.web

object ClientAuthorizer {

    interface AuthorizationCallback {
        fun onSuccess(authorized: Boolean)
        fun onFailure()
    }

    fun authorize(callback: AuthorizationCallback) {
        AuthorizeTask(callback).execute()
    }
}
