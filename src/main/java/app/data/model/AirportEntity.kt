/*
 * Room entity for the Airport table, tying each airport to a Country row through countryId and
 * holding its name, code, optional coordinates and city id.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * RESTRICT blocks deleting a country that airports still reference. The unique (code, countryId)
 * index allows a code only once per country, but SQLite treats NULL countryIds as distinct, so
 * those rows never clash.
 */
@Entity(
        tableName = "Airport",
        foreignKeys = [
            ForeignKey(
                    entity = CountryEntity::class,
                    parentColumns = ["id"],
                    childColumns = ["countryId"],
                    onDelete = ForeignKey.RESTRICT
            )
        ],
        indices = [
            Index(value = ["code", "countryId"], unique = true),
            Index(value = ["countryId"], unique = false)
        ]
)
class AirportEntity {

    constructor()

    constructor(id: Long = 0) {
        this.id = id
    }

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""
    var code: String = ""
    /**
     * When this is null the foreign key is not checked, so the airport need not belong to any
     * country.
     */
    var countryId: Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var cityId: Long = 0


    override fun equals(other: Any?): Boolean {
        return this === other || other is AirportEntity && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Airport(id=$id)"
    }
}
