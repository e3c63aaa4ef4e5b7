/*
 * Declares insert, lookup by code, and full listing of airline records.
 */
package airline.api

import airline.model.AirlineRecord

interface AirlineApi {

    fun insert(airline: AirlineRecord) : Long

    fun findByCode(code: String) : AirlineRecord?

    fun getAll() : List<AirlineRecord>
}
