package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Airline")
class AirlineEntity {

    constructor()

    constructor(id: Long = 0) {
        this.id = id
    }

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String = ""
    var code: String = ""
    var country: String = ""

    /**
     * Only id is compared, so two unsaved airlines, both with id 0, are equal even when their
     * names differ.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is AirlineEntity && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Airline(id=$id)"
    }
}
