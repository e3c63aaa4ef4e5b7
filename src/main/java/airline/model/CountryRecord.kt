/*
 * Holds a country's id, code and name; toString shows only the id.
 */
package airline.model

data class CountryRecord
constructor(var id: Long = 0L) {

    var code: String = String()


    var name: String = String()

    override fun toString(): String = "Country(id=$id)"
}
