/*
 * Holds an error's status, code and message, defaulting to a 404 not-found result.
 */
package com.telletra.baggagelocator.data.model

data class APIError(
    var status: Int = 404,
    var code: Int = 404,
    var message: String = "Not found"
)
