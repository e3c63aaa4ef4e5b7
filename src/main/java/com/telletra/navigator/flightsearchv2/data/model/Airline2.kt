/*
 * Holds one airline as read from JSON by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: the six
 * constructor values, then the selected flag. The selected flag is mutable state, so it travels
 * through parcels but equals and hashCode ignore it.
 */
package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Airline2 (
    @SerializedName( value = "Id") val id: Long,
    @SerializedName( value = "Name") val name: String,
    @SerializedName( value = "ImageUrl") val imageURL: String,
    @SerializedName( value = "Status") private val status: String,
    @SerializedName( value = "OptimisedForMobile") private val optimisedForMobile: Boolean,
    @SerializedName( value = "Type") private val type: String
 ) : Parcelable {

    /**
     * Stays false until a caller sets it or a parcel restores it.
     */
    var selected: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(imageURL)
        parcel.writeString(status)
        // Booleans take one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (optimisedForMobile) 1 else 0)
        parcel.writeString(type)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Airline2) return false

        return id == other.id && name == other.name && imageURL == other.imageURL && status == other.status
                && optimisedForMobile == other.optimisedForMobile && type == other.type
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, so equal airlines hash alike
     * whatever their selected flag.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + imageURL.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (if (optimisedForMobile) 1 else 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgentSearch(id=$id, name=$name, imageURL=$imageURL, status=$status, optimisedForMobile=$optimisedForMobile, type=$type)"
    }


    companion object CREATOR : Parcelable.Creator<Airline2> {
        override fun createFromParcel(parcel: Parcel): Airline2 {
            return Airline2(parcel)
        }

        override fun newArray(size: Int): Array<Airline2?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads values in the order writeToParcel wrote them, and each cast fails if a string slot
     * holds null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readByte() != 0.toByte(),
        source.readString() as String
    ) {
        // Read last because writeToParcel writes selected after type.
        selected = source.readByte() != 0.toByte()

    }
}
