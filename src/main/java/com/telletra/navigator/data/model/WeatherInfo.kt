/*
 * Holds temperatures alongside a private integer code that is exposed only as an icon identifier
 * string. The code is looked up in a fixed shared table, so several codes can share one icon.
 */
package com.telletra.navigator.data.model

data class WeatherInfo(
    private val code: Int = 0,
    val temperature: Double = 0.0,
    val minTemperature: Double = 0.0,
    val maxTemperature: Double = 0.0
) {
    /**
     * This is a plain map lookup, so 801 gives "02d" and 804 gives "04d". Any code missing from
     * the table gives null, including the default 0.
     */
    val icon: String?
        get() = iconByCode[code]

    companion object {
        /**
         * The table lives in the companion object, so one copy is shared by every instance. Codes
         * are grouped by hundreds, and most codes within a group map to the same icon string.
         */
        private val iconByCode = mapOf(
            200 to "11d",
            201 to "11d",
            202 to "11d",
            210 to "11d",
            211 to "11d",
            212 to "11d",
            221 to "11d",
            230 to "11d",
            231 to "11d",
            232 to "11d",

            300 to "09d",
            301 to "09d",
            302 to "09d",
            310 to "09d",
            311 to "09d",
            312 to "09d",
            313 to "09d",
            314 to "09d",
            321 to "09d",

            500 to "10d",
            501 to "10d",
            502 to "10d",
            503 to "10d",
            504 to "10d",
            511 to "13d",
            520 to "09d",
            521 to "09d",
            522 to "09d",
            531 to "09d",

            600 to "13d",
            601 to "13d",
            602 to "13d",
            611 to "13d",
            612 to "13d",
            615 to "13d",
            616 to "13d",
            620 to "13d",
            621 to "13d",
            622 to "13d",

            701 to "50d",
            711 to "50d",
            721 to "50d",
            731 to "50d",
            741 to "50d",
            751 to "50d",
            761 to "50d",
            762 to "50d",
            771 to "50d",
            781 to "50d",

            800 to "01d",
            801 to "02d",
            802 to "03d",
            803 to "04d",
            804 to "04d"
        )
    }
}
