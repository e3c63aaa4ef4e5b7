/*
 * Room entity for the Country table; its id is fixed at construction, and the pair of name and
 * code must be unique.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
        tableName = "Country",
        indices = [
            Index(value = ["name", "code"], unique = true)
        ]
)
class CountryEntity {

    /**
     * Delegates to the id constructor with 0, which Room's auto-generate treats as unset, so a new
     * id is assigned on insert.
     */
    constructor() : this(0)

    constructor(id: Long = 0) {
        this.id = id
    }

    @PrimaryKey(autoGenerate = true)
    val id: Long
    var name: String = ""
    var code: String = ""

    override fun equals(other: Any?): Boolean {
        return this === other || other is CountryEntity && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Country(id=$id)"
    }
}
