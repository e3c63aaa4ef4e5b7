package app.sdk.model

/**
 * Represents a standard error response from the API.
 *
 * @property status The HTTP status code (e.g. 404).
 * @property code The API error code (e.g. 404).
 * @property message A message describing the error (e.g. "Not found").
 */
data class APIError(
    var status: Int = 404,
    var code: Int = 404,
    var message: String = "Not found"
)
