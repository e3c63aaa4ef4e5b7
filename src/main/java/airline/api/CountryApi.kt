/*
 * Declares inserting country records and looking them up by code or id.
 */
package airline.api

import airline.model.CountryRecord

interface CountryApi {

    fun insert(country: CountryRecord) : Long

    fun findByCode(code: String) : CountryRecord?

    fun findById(id: Long) : CountryRecord?
}
