package sdk.services.goldtrack.data.model

/**
 * The GoldTrack error is the SDK's APIError model.
 */
typealias APIError = app.sdk.model.APIError
