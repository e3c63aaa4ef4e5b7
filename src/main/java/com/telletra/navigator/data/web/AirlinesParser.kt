package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airline
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the airline list: <Airlines><Airline Code="XX"><AirlineName>…</AirlineName>
 * <LogoPath>…</LogoPath></Airline>…</Airlines>.
 */
object AirlinesParser {

    private const val AIRLINE_TAG = "Airline"
    private const val AIRLINE_NAME_TAG = "AirlineName"
    private const val LOGO_PATH_TAG = "LogoPath"
    private const val PROP_AIRLINE_CODE = "Code"

    /**
     * Returns one Airline for each closed Airline element, in document order. The code is
     * required: an Airline without a Code attribute fails the whole parse.
     */
    fun parse(inputStream: InputStream): List<Airline> {
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply {
            setInput(inputStream, "UTF-8")
        }

        val airlines = mutableListOf<Airline>()
        var current: Airline? = null
        var tag: String? = null
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (AIRLINE_TAG == tag) {
                        current = Airline().apply {
                            code = parser.getAttributeValue(null, PROP_AIRLINE_CODE)
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (AIRLINE_TAG == parser.name) {
                        current?.let { airlines.add(it) }
                        current = null
                    }
                    tag = null
                }
                XmlPullParser.TEXT -> if (!parser.isWhitespace) {
                    when (tag) {
                        LOGO_PATH_TAG -> current?.logo = parser.text
                        AIRLINE_NAME_TAG -> current?.name = parser.text
                    }
                }
            }
            event = parser.next()
        }

        return airlines
    }
}
