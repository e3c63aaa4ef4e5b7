package airline.model

/**
 * Airport Data Model.
 */
data class AirportRecord
constructor(var id: Long = 0L) {

    /**
     * Airport Code.
     */
    var code: String = String()

    /**
     * Airport Name.
     */
    var name: String = String()

    // Elevation, latitude and longitude are nullable: null means absent, which differs from zero.
    var elevation: Long? = null

    /**
     * Airport Latitude.
     */
    var latitude: Double? = null

    /**
     * Airport Longitude.
     */
    var longitude: Double? = null

    var cityId: Long = 0

    override fun toString(): String = "Airport(id=$id)"
}
