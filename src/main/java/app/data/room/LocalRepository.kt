/*
 * Caches airlines, airports and countries in a Room database and maps between the shared model
 * classes and the entities. A lazily created single instance owns the database. Airlines are
 * written in one transaction. Airports are written one at a time, each first resolving or
 * inserting its country by code so the airport row can point at it.
 */
package app.data.room

import androidx.room.Room
import app.data.model.AirlineEntity
import app.data.model.AirportEntity
import app.data.model.CountryEntity
import app.caltarix.CaltaRixSdk
import com.telletra.caltarix.data.model.Airline
import com.telletra.caltarix.data.model.Airport
import com.telletra.caltarix.data.model.Country
import com.telletra.caltarix.data.room.db.CoreDB

class LocalRepository private constructor() {
    /**
     * Built on the first access to instance, which calls CaltaRixSdk.getContext.
     * CaltaRixSdk.initialize must therefore run first, or that access throws.
     */
    private val database: CoreDB = Room.databaseBuilder(
            CaltaRixSdk.getContext(),
            CoreDB::class.java,
            "coreDB"
    )
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()

    /**
     * The first read of instance builds the repository and its database. Main-thread queries are
     * allowed, so each method runs its queries synchronously on the calling thread.
     */
    companion object LocalRepositoryCompanion {
        val instance: LocalRepository by lazy { SingletonHolder.instance }
    }

    private object SingletonHolder {
        val instance = LocalRepository()
    }

    fun getAirlines(): List<Airline> {
        return database.cacheDao().getAll()
                .map { toAirline(it) }
    }

    // Commits only when every insert succeeded; an empty input counts as success.
    fun saveAirlines(vararg airlines: Airline): Boolean {
        val airlineDao = database.cacheDao()
        var success = true
        database.beginTransaction()
        try {
            for (item in airlines) {
                val id = airlineDao.insert(toAirlineEntity(item))
                // A non-positive row id counts as a failed insert. For example, with three
                // airlines where the second returns -1, the third is never tried, endTransaction
                // rolls back the first, and the method returns false.
                if (id > 0) {
                    success = true
                } else {
                    success = false
                    break
                }

            }
            if (success) {
                database.setTransactionSuccessful()
            }
        } finally {
            // This runs even if an insert throws, so the transaction is always closed and nothing
            // from this call is committed.
            database.endTransaction()
        }
        return success
    }

    /**
     * A null result from the DAO is returned as null, not as an empty list.
     */
    fun searchAirports(q: String): List<Airport>? {
        return database.cacheMetaDao().search(q)
                ?.map { toAirport(it) }
    }

    /**
     * No transaction wraps this loop, so if one airport throws, the ones before it stay saved. An
     * id of 0 means the airport has not been stored yet.
     */
    fun saveAirports(vararg airports: Airport) {
        for (airport in airports) {
            when {
                airport.id == 0L -> upsertAirport(airport)
                else -> saveAirport(airport)
            }
        }
    }

    private fun saveAirport(airport: Airport) {
        val airportEntity = toAirportEntity(airport)
        airport.country?.let {
            // The country is resolved by code here, replacing the country id that toAirportEntity
            // copied.
            airportEntity.countryId = upsertCountry(it)
        }
        database.cacheMetaDao().update(airportEntity)
    }

    private fun upsertCountry(country: Country): Long {
        val countryDao = database.cacheIndexDao()
        // Lookup is by code, so Country objects with the same code share one row. The resolved id
        // is written back into the caller's Country.
        var entity = countryDao.findByCode(country.code)
        if (entity == null) {
            country.id = countryDao.insert(toCountryEntity(country))
            if (country.id <= 0) throw Exception("Error on insert country.")
        } else {
            country.id = entity.id
        }

        return country.id
    }

    private fun upsertAirport(airport: Airport): Long {
        val airportDao = database.cacheMetaDao()
        // If the code already exists, only its id is copied into the model, and the stored fields
        // stay unchanged.
        val entity = airportDao.findByCode(airport.code)
        if (entity == null) {
            val entity = toAirportEntity(airport)
            airport.country?.let {
                entity.countryId = upsertCountry(it)
            }
            // The id is written back, so saving the same object again takes the update path.
            airport.id = airportDao.insert(entity)
            if (airport.id <= 0) throw Exception("Error on insert airport.")
        } else {
            airport.id = entity.id
        }

        return airport.id
    }

    private fun toCountryEntity(country: Country): CountryEntity {
        val countryEntity = CountryEntity()
        countryEntity.name = country.name
        countryEntity.code = country.code
        return countryEntity
    }

    private fun toAirportEntity(airport: Airport): AirportEntity {
        val airportEntity = AirportEntity()
        airportEntity.id = airport.id
        airportEntity.code = airport.code
        airportEntity.name = airport.name
        airportEntity.countryId = airport.country?.id
        airportEntity.latitude = airport.latitude
        airportEntity.longitude = airport.longitude
        // lastTimeSelected is stored in cityId, and toAirport reads it back from there, so both
        // mappings must change together.
        airportEntity.cityId = airport.lastTimeSelected
        return airportEntity
    }

    private fun toAirlineEntity(airline: Airline): AirlineEntity {
        val airlineEntity = AirlineEntity()
        airlineEntity.id = airline.id
        airlineEntity.code = airline.code
        airlineEntity.name = airline.name
        // The logo is stored in the country column, and toAirline mirrors this mapping.
        airlineEntity.country = airline.logo
        return airlineEntity
    }

    private fun toAirline(airlineEntity: AirlineEntity): Airline {
        val airline = Airline()
        airline.id = airlineEntity.id
        airline.name = airlineEntity.name
        airline.code = airlineEntity.code
        airline.logo = airlineEntity.country
        return airline
    }

    private fun toAirport(airportEntity: AirportEntity): Airport {
        val airport = Airport()
        val countryIndex = database.cacheIndexDao()

        airport.id = airportEntity.id
        airport.name = airportEntity.name
        airport.code = airportEntity.code
        airport.latitude = airportEntity.latitude
        airport.longitude = airportEntity.longitude
        airport.lastTimeSelected = airportEntity.cityId
        // Each airport costs one extra country lookup. A null id or a missing row leaves the
        // country unset.
        airportEntity.countryId?.let {
            countryIndex.findById(it)?.let {
                val country = Country()
                country.id = it.id
                country.name = it.name
                country.code = it.code
                airport.country = country
            }
        }
        return airport
    }

}
