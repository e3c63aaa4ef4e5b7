/*
 * Describes how to format a currency amount: its symbol, separators, symbol placement, spacing,
 * rounding and decimal digits. Gson reads it from JSON, and Android passes it between components
 * as a Parcelable. The parcel carries no field names, so writeToParcel and the Parcel constructor
 * must agree on field order and types.
 */
package com.telletra.navigator.flightsearchv2.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Currency2(
    @SerializedName("Code") private val code: String? = "",
    @SerializedName("Symbol") val symbol: String? = "",
    @SerializedName("ThousandsSeparator") val thousandsSeparator: String? = "",
    @SerializedName("DecimalSeparator") private val decimalSeparator: String? = "",
    @SerializedName("SymbolOnLeft") val symbolOnLeft: Boolean = false,
    @SerializedName("SpaceBetweenAmountAndSymbol") val spaceBetweenAmountAndSymbol: Boolean = true,
    @SerializedName("RoundingCoefficient") private val roundingCoefficient: Long = 0,
    @SerializedName("DecimalDigits") private val decimalDigits: Long = 2,
) : Parcelable {

    /**
     * Reads values in the order writeToParcel writes them: four strings, then two bytes turned
     * back into booleans (any nonzero byte is true), then two longs. Reordering either side shifts
     * values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(code)
            writeString(symbol)
            writeString(thousandsSeparator)
            writeString(decimalSeparator)
            writeByte(if (symbolOnLeft) 1 else 0)
            writeByte(if (spaceBetweenAmountAndSymbol) 1 else 0)
            writeLong(roundingCoefficient)
            writeLong(decimalDigits)
        }
    }

    /**
     * Zero means none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints the private fields too, and labels the value Currency rather than Currency2.
     */
    override fun toString(): String {
        return "Currency(code=$code, symbol=$symbol, thousandsSeparator=$thousandsSeparator, " +
            "decimalSeparator=$decimalSeparator, symbolOnLeft=$symbolOnLeft, " +
            "spaceBetweenAmountAndSymbol=$spaceBetweenAmountAndSymbol, roundingCoefficient=$roundingCoefficient, " +
            "decimalDigits=$decimalDigits)"
    }

    companion object CREATOR : Parcelable.Creator<Currency2> {
        override fun createFromParcel(parcel: Parcel): Currency2 {
            return Currency2(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the Parcel machinery to fill.
         */
        override fun newArray(size: Int): Array<Currency2?> {
            return arrayOfNulls(size)
        }
    }
}
