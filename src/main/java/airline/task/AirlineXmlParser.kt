/*
 * Builds Airline and Airport model lists by streaming XML through a pull parser. parseAirlines
 * remembers the most recently opened tag and the Airline being filled, sets its fields from text
 * events, and adds it to the result at the matching end tag. parseAirports reads every field from
 * the attributes of each City start tag, so it needs no per-element state. Each call creates its
 * own parser, so the two functions share only the tag-name constants, and neither closes the
 * caller's stream.
 */
package airline.task

import com.telletra.baggagelocator.data.model.Airline
import com.telletra.baggagelocator.data.model.Airport
import com.telletra.baggagelocator.data.model.Country
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object AirlineXmlParser {

    private val airlineTag    = "Airline"
    private val airlineNameTag    = "AirlineName"
    private val logoPathTag   = "LogoPath"
    private val PROP_AIRLINE_CODE2      = "Code"

    private val cityTag       = "City"
    private val PROP_COUNTRY_CODE = "Country"
    private val PROP_COUNTRY_NAME = "CountryName"
    private val PROP_AIRPORT_NAME = "Name"
    private val PROP_AIRPORT_CODE = "Abbrev"
    private val PROP_AIRPORT_LATITUDE  = "Latitude"
    private val PROP_AIRPORT_LONGITUDE = "Longitude"

    fun parseAirlines(inputStream: InputStream): List<Airline> {
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply {
            setInput(inputStream, "UTF-8")
        }

        val airlines = mutableListOf<Airline>()
        var current: Airline? = null
        // tag is never cleared on end tags, so any non-whitespace text is routed by whichever
        // element opened last.
        var tag: String? = null
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (airlineTag == tag) {
                        // Each Airline start tag replaces current with a fresh object whose code
                        // is null if the Code attribute is absent.
                        current = Airline().apply {
                            code = parser.getAttributeValue(null, PROP_AIRLINE_CODE2)
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (airlineTag == parser.name) {
                        // An airline joins the result only at its closing tag, so one cut off
                        // before that tag is left out.
                        current?.let { airlines.add(it) }
                    }
                }
                // Whitespace-only text such as indentation is skipped, so it never overwrites a
                // field.
                XmlPullParser.TEXT -> if (!parser.isWhitespace) {
                    val text = parser.text
                    when (tag) {
                        logoPathTag -> current?.logo = text
                        airlineNameTag  -> current?.name = text
                    }
                }
            }
            event = parser.next()
        }

        return airlines.toList()
    }

    fun parseAirports(inputStream: InputStream): List<Airport> {
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply {
            setInput(inputStream, "UTF-8")
        }

        val airports = mutableListOf<Airport>()
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == cityTag) {
                // Every City gets its own Country object, so cities of one country do not share an
                // instance.
                val country = Country().apply {
                    code = parser.getAttributeValue(null, PROP_COUNTRY_CODE)
                    name = parser.getAttributeValue(null, PROP_COUNTRY_NAME)
                }

                val airport = Airport().apply {
                    name      = parser.getAttributeValue(null, PROP_AIRPORT_NAME)
                    code      = parser.getAttributeValue(null, PROP_AIRPORT_CODE)
                    parser.getAttributeValue(null, PROP_AIRPORT_LATITUDE)?.let { latitude = it.toDouble() }
                    parser.getAttributeValue(null, PROP_AIRPORT_LONGITUDE)?.let { longitude = it.toDouble() }
                    this.country = country
                }

                airports.add(airport)
            }
            event = parser.next()
        }

        // Unlike parseAirlines, which returns a toList copy, this returns the working mutable list
        // itself.
        return airports
    }
}
