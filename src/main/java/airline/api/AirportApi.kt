package airline.api

import airline.model.AirportRecord

interface AirportApi {

    fun insert(airport: AirportRecord): Long

    fun delete(airport: AirportRecord): Int

    /**
     * Takes a free-text token; the returned list may be empty.
     */
    fun search(token: String): List<AirportRecord>

    /**
     * Find By Airport Code.
     *
     * @param code Airport Code
     */
    fun findByCode(code: String): AirportRecord?
}
