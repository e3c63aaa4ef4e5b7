package app.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * Represents information about GoldTrack service availability and available gates.
 *
 * @property isAvailable Indicates if GoldTrack service is available at this airport.
 * @property tracks List of available GoldTrack gates.
 */
data class GoldTrackItem(
    @SerializedName("isAvailable")
    val isAvailable: Boolean = false,

    @SerializedName("tracks")
    var tracks: List<Tracks> = emptyList()
) {
    /**
     * Represents a GoldTrack security or immigration gate.
     *
     * @property terminal The airport terminal of the gate.
     * @property serviceName The name of the service at the airport.
     * @property serviceTerminalLocation The location within the terminal.
     * @property description A description of the gate service.
     */
    data class Tracks(
        @SerializedName("terminal")
        var terminal: String = "",

        @SerializedName("serviceName")
        var serviceName: String = "",

        @SerializedName("serviceTerminalLocation")
        var serviceTerminalLocation: String = "",

        @SerializedName("description")
        var description: String = ""
    )
}
