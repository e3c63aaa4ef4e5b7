/*
 * Holds an email alert subscription for one departing or arriving flight. The date defaults to the
 * current moment, the time to empty, and the content and language to text and English.
 */
package com.telletra.caltarix.data.model

import java.util.Date

//EmailAlert model
data class EmailAlertRequest(
    val flyingMode: FlyingMode,
    val airportCode: String,
    val airlineCode: String,
    val flightNumber: String,
    val date: Date = Date(),
    val time: String = "",
    val email: String,
    val emailDisplayName: String,
    val contentType: ContentType = ContentType.TEXT,
    val language: Language = Language.ENGLISH
) {
    enum class FlyingMode { DEPARTURE, ARRIVAL }
    enum class Action { REGISTER, UNREGISTER }
    enum class ContentType { TEXT, HTML }
    enum class Language(var code: String) { ENGLISH("en"), GERMAN("de"), FRENCH("fr"), ARABIC("ar") }

    /**
     * This is a body property, so it is left out of equals, hashCode, copy and toString.
     */
    var action = Action.REGISTER
}
