package airline.model

/**
 * Airline Data Model.
 */
data class AirlineRecord
constructor(var id: Long = 0L) {

    /**
     * Airline Code.
     */
    var code: String = String()

    /**
     * Airline Name.
     */
    var name: String = String()

    var city: String = String()

    // Only the id is printed, so code, name and city stay out of logs.
    override fun toString(): String = "Airline(id=$id)"
}
