package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.AuthCredentials

/**
 * A token reply is taken only when the server says it succeeded.
 */
val AuthCredentials.isValid: Boolean
    get() = success
