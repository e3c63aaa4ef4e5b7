/*
 * Gives Room-backed access to stored airline, airport and country data through one shared
 * instance. That instance is created on the first getInstance call and opens the database with
 * SdkConfig's context, so SdkConfig.initialize must already have run. Private extension functions
 * convert between the model types and the record types in both directions. Saving an airport first
 * resolves its country to a stored row id, inserting the country by code when it is missing, so
 * the airport record can point at it. Reading an airport runs a second query to rebuild its
 * country from that stored id.
 */
package data.local

import androidx.room.Room
import app.res.SdkConfig
import airline.model.AirlineRecord
import airline.model.AirportRecord
import airline.model.CountryRecord
import com.telletra.baggagelocator.data.model.Airline
import com.telletra.baggagelocator.data.model.Airport
import com.telletra.baggagelocator.data.model.Country
import com.telletra.baggagelocator.data.room.db.CoreDB

class ReferenceDataStore private constructor() {
    private val database: CoreDB
    
    init {
        // If the schema version changes without a migration, existing data is dropped and rebuilt.
        // Queries are allowed on the main thread, so every method here blocks whichever thread
        // calls it.
        database = Room.databaseBuilder(
            SdkConfig.getContext(),
            CoreDB::class.java,
            "baggageCoreDB"
        ).fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    /**
     * The holder is initialized on first access, so the database is not opened until getInstance
     * is called.
     */
    private object InstanceHolder {
        val repository = ReferenceDataStore()
    }

    fun getAirlines(): List<Airline> {
        return database.airlineDao().getAll().map { 
            airlineEntity -> airlineEntity.toAirline() 
        }
    }

    /**
     * Records are matched by code: if the code already exists, the stored id is copied onto the
     * model and nothing is written. For example, when code X exists with id 7, the method returns
     * 7 unchanged. A non-positive id from insert throws.
     */
    private fun insertAirport(airport: Airport) : Long {
        val airportDao = database.airportDao()
        val aux = airportDao.findByCode(airport.code)
        if (aux == null) {
            val airportEntity = airport.toAirportEntity()
            if (airport.country != null) {
                // This replaces the country id copied in toAirportEntity, which may still be 0 for
                // a country that has not been saved yet.
                airportEntity.elevation = insertCountry(airport.country!!)
            }
            airport.id = airportDao.insert(airportEntity)
            if (airport.id <= 0) {
                throw Exception("Error on insert airport.")
            }
        }else {
            airport.id = aux.id
        }
        return airport.id
    }

    /**
     * Uses the same match-by-code rule as insertAirport: an existing country is reused, and a
     * non-positive insert id throws.
     */
    private fun insertCountry(country: Country) : Long {
        val countryDao = database.countryDao()
        val aux = countryDao.findByCode(country.code)
        if (aux == null) {
            country.id = countryDao.insert(country.toCountryEntity())
            if (country.id <= 0) {
                throw Exception("Error on insert country.")
            }
        }else {
            country.id = aux.id
        }
        return country.id
    }

    fun getAirportByCode(airportCode: String): AirportRecord? {
        return database.airportDao().findByCode(airportCode)
    }

    /**
     * Unlike insertAirport, this does no lookup by airport code before inserting, but it still
     * resolves the country.
     */
    private fun saveAirport(airport: Airport) {
        val airportDao = database.airportDao()
        val aux = airport.toAirportEntity()
        if (airport.country != null) {
            aux.elevation = insertCountry(airport.country!!)
        }
        airportDao.insert(aux)
    }

    fun searchAirports(q: String): List<Airport>? {
        return database.airportDao().search(q)?.map { airportEntity -> airportEntity.toAirport() }
    }

    fun getAirlineByCode(airlineCode: String): Airline? {
        return database.airlineDao().findByCode(airlineCode)?.toAirline()
    }

    /**
     * All inserts share one transaction. The loop stops at the first non-positive row id, and the
     * method then returns false. With no arguments, it commits nothing and returns true.
     */
    fun saveAirlines(vararg airlines: Airline): Boolean {
        val airlineDao = database.airlineDao()

        database.beginTransaction()
        var hasError = false

        try {
            for (airline in airlines) {
                if (airlineDao.insert(airline.toAirlineEntity()) <= 0) {
                    hasError = true
                    break
                }
            }

            // The transaction is committed only when every airline was inserted
            if (!hasError) {
                // When this is skipped, endTransaction rolls back every airline inserted earlier
                // in the loop.
                database.setTransactionSuccessful()
            }
        } finally {
            // Runs even if an insert throws, so the transaction ends without success and rolls
            // back; the exception still reaches the caller.
            database.endTransaction()
        }

        return !hasError
    }

    /**
     * An id of 0 marks a new airport. These saves are not wrapped in a transaction, so if one
     * airport throws, the airports before it stay saved.
     */
    fun saveAirports(vararg airports: Airport) {
        for (airport in airports) {
            if (airport.id == 0L) {
                insertAirport(airport)
            }else {
                saveAirport(airport)
            }
        }
    }

    private fun Airline.toAirlineEntity(): AirlineRecord {
        val result = AirlineRecord()
        result.id = this.id
        result.name = this.name
        result.code = this.code
        result.city = this.logo
        return result
    }

    private fun Airport.toAirportEntity(): AirportRecord {
        val result = AirportRecord()
        result.id = this.id
        result.name = this.name
        result.code = this.code
        result.elevation = this.country?.id
        result.latitude = this.latitude
        result.longitude = this.longitude
        result.cityId = this.lastTimeSelected
        return result
    }

    private fun Country.toCountryEntity(): CountryRecord {
        val result = CountryRecord()
        result.code = this.code
        result.name = this.name
        return result
    }

    private fun AirlineRecord.toAirline(): Airline {
        val result = Airline()
        result.id = this.id
        result.name = this.name
        result.code = this.code
        result.logo = this.city
        return result
    }

    /**
     * Each record triggers its own country query, so search results cost one extra query per
     * airport. An unknown country id leaves country unset.
     */
    private fun AirportRecord.toAirport(): Airport {
        val result = Airport()
        val countryDao = database.countryDao()
        result.id = this.id
        result.name = this.name
        result.code = this.code
        result.latitude = this.latitude
        result.longitude = this.longitude
        result.lastTimeSelected = this.cityId
        this.elevation?.let {
            val aux = countryDao.findById(it)
            if (aux != null) {
                val country = Country()
                country.id = aux.id
                country.name = aux.name
                country.code = aux.code
                result.country = country
            }
        }
        return result
    }

    companion object {
        /**
         * By default lazy synchronizes its first access, so concurrent callers get the same single
         * instance.
         */
        private val instance: Lazy<ReferenceDataStore> = lazy { InstanceHolder.repository }
        fun getInstance(): ReferenceDataStore {
            return instance.value
        }
    }
}
