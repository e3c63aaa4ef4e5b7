/*
 * Turns flight data into display strings: durations become hours and minutes, carrier names become
 * lowercase airline codes via AirlineCode, and whole amounts become currency text using a
 * Currency2's separator, symbol and spacing settings.
 */
package com.telletra.navigator.airline

import com.telletra.navigator.flightsearchv2.data.model.Currency2

import java.util.Locale

object FlightFormatter {

    /**
     * Returns formatted duration
     *
     * @param minutes duration in minutes
     * @return duration as string 'Hh Mm'
     */
    fun formatDuration(minutes: Long): String {
        // Integer division and remainder split the total, e.g. 135 gives "2h 15m".
        return "${minutes / 60}h ${minutes % 60}m"
    }

    fun toAirlineCode(name: String): String {
        var code = name.replace(" ", "").uppercase(Locale.ROOT)

        // The name "LOT" on its own has no matching constant, so it is mapped to the full
        // LOTPOLISHAIRLINES name.
        if (code.compareTo("LOT") == 0) {
            code = "LOTPOLISHAIRLINES"
        }

        var airLineCode: String = ""
        // A name with no matching constant makes valueOf throw; the exception is swallowed and an
        // empty string is returned.
        try {
            airLineCode = AirlineCode.valueOf(code).code
        } catch (e: IllegalArgumentException) {

        }

        return airLineCode.lowercase(Locale.ROOT)
    }

    /**
     * Returns formatted price with the right amount, symbol and delimiters.
     * Example 240, $240, or 240USD
     */
    fun formatAmount(item: Currency2, amount: Int): String {
        var amountStr = amount.toString()

        // Separators are inserted from the millions down, and amounts below 1000, including all
        // negatives, get none. E.g. 1234567 with "," becomes "1,234567" here and "1,234,567" after
        // the next step.
        if (amount > 999999) {
            amountStr = "${amountStr.substring(0, amountStr.length - 6)}" +
                    "${item.thousandsSeparator}" +
                    amountStr.substring(amountStr.length - 6)
        }
        if (amount > 999) {
            amountStr = "${amountStr.substring(0, amountStr.length - 3)}" +
                    "${item.thousandsSeparator}" +
                    amountStr.substring(amountStr.length - 3)
        }
        // The symbol goes before or after the digits, and the optional space always sits between
        // symbol and amount, e.g. "$240" or "240 USD".
        return "${if (item.symbolOnLeft) "${item.symbol}${getDelimiter(item)}" else "" }" +
                "$amountStr" +
                "${if (!item.symbolOnLeft) "${getDelimiter(item)}${item.symbol}" else "" }"
    }

    private fun getDelimiter(currency: Currency2): String {
        return if (currency.spaceBetweenAmountAndSymbol) " " else ""
    }
}
