/*
 * Maps each supported airline to its two-letter code. FlightFormatter.toAirlineCode finds a
 * constant with valueOf on a carrier name stripped of spaces and uppercased, so constant names
 * must stay in that form, e.g. "Air Canada" → AIRCANADA → "AC".
 */
package com.telletra.navigator.airline

enum class AirlineCode(val code: String) {
    ANA("NH"),
    AEGEANAIRLINES("A3"),
    AIRCANADA("AC"),
    AIRCHINA("CA"),
    AIRINDIA("AI"),
    AIRNEWZEALAND("NZ"),
    ASIANAAIRLINES("OZ"),
    AUSTRIAN("OS"),
    AVIANCA("AV"),
    BRUSSELSAIRLINES("SN"),
    COPAAIRLINES("CM"),
    CROATIAAIRLINES("OU"),
    EGYPTAIR("MS"),
    EVAAIR("BR"),
    ETHIOPIANAIRLINES("ET"),
    JUNEYAOAIRLINES("HO"),
    LOTPOLISHAIRLINES("LO"),
    LUFTHANSA("LH"),
    SWISS("LX"),
    SCANDINAVIANAIRLINES("SK"),
    SHENZHENAIRLINES("ZH"),
    SINGAPOREAIRLINES("SQ"),
    SOUTHAFRICANAIRWAYS("SA"),
    TAPAIRPORTUGAL("TP"),
    THAI("TG"),
    TURKISHAIRLINES("TK"),
    UNITED("UA")
}
