/*
 * Reads three kinds of XML feed from an input stream with an XmlPullParser and turns them into
 * model lists: airlines, airports and per-leg flight statuses. Each parse function creates its own
 * parser, walks the events one by one until END_DOCUMENT and keeps its progress only in local
 * variables. Airlines and flight legs are created at a start tag, filled from the text of named
 * child elements and added to the list at the matching end tag. Airports come entirely from the
 * attributes of City start tags. The constants name the elements and attributes the functions look
 * for.
 */
package app.flight.xml

import com.telletra.caltarix.data.model.Airline
import com.telletra.caltarix.data.model.Airport
import com.telletra.caltarix.data.model.Country
import com.telletra.caltarix.data.model.FlightStatus
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The object holds only constant names, so calls share no parsing state and each call's result is
 * independent of earlier calls.
 */
object FlightDataParser {

    // Element and attribute names
    private const val latestDepartureAccuracyTag = "LatestDepartureAccuracy"
    private const val latestArrivalUtcTag = "LatestArrivalUTC"
    private const val latestArrivalLocalTag = "LatestArrivalLocal"
    private const val latestArrivalTypeTag = "LatestArrivalType"
    private const val latestArrivalAccuracyTag = "LatestArrivalAccuracy"
    private const val depAirportCountryIdTag = "DepAirportCountryId"
    private const val depTerminalTag = "DepTerminal"
    private const val depAptCurTempCTag = "DepAptCurTempC"
    private const val depAptCurTempFTag = "DepAptCurTempF"
    private const val depAptCurIconTag = "DepAptCurIcon"
    private const val arrAirportCountryIdTag = "ArrAirportCountryId"
    private const val arrTerminalTag = "ArrTerminal"
    private const val arrAptCurTempCTag = "ArrAptCurTempC"
    private const val arrAptCurTempFTag = "ArrAptCurTempF"
    private const val arrAptCurIconTag = "ArrAptCurIcon"
    private const val mapUrlTag = "MapUrl"
    private const val airlineNameTag = "AirlineName"
    private const val airlineTag = "Airline"
    /**
     * Read as an attribute of the Airline start tag, not as a child element.
     */
    private const val codeAttr = "Code"
    private const val logoPathTag = "LogoPath"
    private const val cityTag = "City"
    /**
     * Despite the Tag suffix, parseAirports reads this as an attribute of City, holding the
     * country code.
     */
    private const val countryTag = "Country"
    private const val countryNameAttr = "CountryName"
    private const val nameAttr = "Name"
    private const val abbrevAttr = "Abbrev"
    private const val latitudeAttr = "Latitude"
    private const val longitudeAttr = "Longitude"
    private const val legTag = "Leg"
    private const val airlineCodeTag = "AirlineCode"
    private const val flightNumberTag = "FlightNumber"
    private const val schedDepAirportCodeTag = "SchedDepAirportCode"
    private const val schedDepCityNameTag = "SchedDepCityName"
    private const val schedDepartureUtcTag = "SchedDepartureUTC"
    private const val schedDepartureLocalTag = "SchedDepartureLocal"
    private const val schedArrAirportCodeTag = "SchedArrAirportCode"
    private const val schedArrCityNameTag = "SchedArrCityName"
    private const val schedArrivalUtcTag = "SchedArrivalUTC"
    private const val schedArrivalLocalTag = "SchedArrivalLocal"
    private const val statusTag = "Status"
    private const val latestDepartureUtcTag = "LatestDepartureUTC"
    private const val latestDepartureLocalTag = "LatestDepartureLocal"
    private const val latestDepartureTypeTag = "LatestDepartureType"

    /**
     * Returns one Airline per Airline element, in the order their end tags appear; an empty feed
     * gives an empty list. A read or parse failure propagates, so no partial list is returned.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseAirlines(inputStream: InputStream): List<Airline> {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        // The encoding is fixed to UTF-8 rather than detected, and the stream is left open for the
        // caller to close.
        parser.setInput(inputStream, "UTF-8")

        val airlines = mutableListOf<Airline>()
        var currentAirline: Airline? = null
        // Holds the name of the most recent start tag and is never cleared at end tags, so all
        // later text is matched against it.
        var currentTag: String? = null

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    currentTag = parser.name
                    if (airlineTag == currentTag) {
                        currentAirline = Airline()
                        // A missing Code attribute leaves code null.
                        currentAirline.code = parser.getAttributeValue(null, codeAttr)
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (airlineTag == parser.name && currentAirline != null) {
                        airlines.add(currentAirline)
                    }
                }
                XmlPullParser.TEXT -> {
                    // Skipping whitespace-only text matters because currentTag still names the
                    // last child after its end tag, so the indentation before the next element
                    // would otherwise overwrite a name or logo. For example, <Airline
                    // Code="AB"><AirlineName>Alpha</AirlineName><LogoPath>a.png</LogoPath></Airline>
                    // yields code AB, name Alpha and logo a.png.
                    if (!parser.isWhitespace) {
                        val text = parser.text
                        when (currentTag) {
                            // Text seen before the first Airline start tag is dropped by the safe
                            // calls, since currentAirline is still null.
                            logoPathTag -> currentAirline?.logo = text
                            airlineNameTag -> currentAirline?.name = text
                        }
                    }
                }
            }
            eventType = parser.next()
        }
        // toList hands back a separate copy of the working list.
        return airlines.toList()
    }

    /**
     * Returns one Airport per City start tag in document order; other elements and all text are
     * ignored, and an empty feed gives an empty list.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseAirports(inputStream: InputStream): List<Airport> {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(inputStream, "UTF-8")

        val airports = mutableListOf<Airport>()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Everything comes from attributes, so the content and end tag of City don't matter; a
            // missing attribute becomes null in the model.
            if (eventType == XmlPullParser.START_TAG && cityTag == parser.name) {
                // Each city gets its own Country instance, so two airports in the same country
                // hold separate Country objects with the same values.
                val country = Country().apply {
                    code = parser.getAttributeValue(null, countryTag)
                    name = parser.getAttributeValue(null, countryNameAttr)
                }

                val airport = Airport().apply {
                    name = parser.getAttributeValue(null, nameAttr)
                    code = parser.getAttributeValue(null, abbrevAttr)
                    // A missing Latitude or Longitude stays null; a non-numeric one throws out of
                    // the whole call, so no partial list is returned. For example, "48.35" becomes 48.35.
                    latitude = parser.getAttributeValue(null, latitudeAttr)?.toDouble()
                    longitude = parser.getAttributeValue(null, longitudeAttr)?.toDouble()
                }
                // Set even when both country attributes are missing, so every returned airport has
                // a Country object.
                airport.country = country
                airports.add(airport)
            }
            eventType = parser.next()
        }
        // The working list itself is returned, typed as List, whereas parseAirlines returns a
        // copy.
        return airports
    }

    /**
     * Returns one FlightStatus per Leg element, added at its end tag in document order; every
     * child value is stored as its raw text string, with nothing converted or validated here.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseFlightStatuses(inputStream: InputStream): List<FlightStatus> {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(inputStream, "UTF-8")

        val flightStatuses = mutableListOf<FlightStatus>()
        var currentFlightStatus: FlightStatus? = null
        var currentTag: String? = null

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    currentTag = parser.name
                    // Children seen before the first Leg are dropped by the safe calls below,
                    // because currentFlightStatus is still null.
                    if (currentTag == legTag) {
                        currentFlightStatus = FlightStatus()
                    }
                }
                XmlPullParser.END_TAG -> {
                    // A Leg with none of the known child elements is still added, keeping the
                    // FlightStatus defaults for every field.
                    if (legTag == parser.name && currentFlightStatus != null) {
                        flightStatuses.add(currentFlightStatus)
                    }
                }
                XmlPullParser.TEXT -> {
                    if (!parser.isWhitespace) {
                        val text = parser.text
                        // Unknown tags fall through and are ignored, and a repeated child tag
                        // overwrites the earlier value. For example,
                        // <Leg><FlightNumber>123</FlightNumber><DepAptCurTempC>18</DepAptCurTempC></Leg>
                        // sets flightNumber to "123" and departureAptCurTempC to "18", both as
                        // strings.
                        when (currentTag) {
                            // Basic Information
                            airlineCodeTag -> currentFlightStatus?.airlineCode = text
                            flightNumberTag -> currentFlightStatus?.flightNumber = text
                            
                            // Departure Information
                            schedDepAirportCodeTag -> currentFlightStatus?.scheduledDepartureAirportCode = text
                            schedDepCityNameTag -> currentFlightStatus?.scheduledDepartureCityName = text
                            schedDepartureUtcTag -> currentFlightStatus?.scheduledDepartureUTC = text
                            schedDepartureLocalTag -> currentFlightStatus?.scheduledDepartureLocal = text
                            depAirportCountryIdTag -> currentFlightStatus?.departureAirportCountryId = text
                            depTerminalTag -> currentFlightStatus?.departureTerminal = text
                            depAptCurTempCTag -> currentFlightStatus?.departureAptCurTempC = text
                            depAptCurTempFTag -> currentFlightStatus?.departureAptCurTempF = text
                            depAptCurIconTag -> currentFlightStatus?.departureAptCurIcon = text
                            latestDepartureUtcTag -> currentFlightStatus?.latestDepartureUTC = text
                            latestDepartureLocalTag -> currentFlightStatus?.latestDepartureLocal = text
                            latestDepartureTypeTag -> currentFlightStatus?.latestDepartureType = text
                            latestDepartureAccuracyTag -> currentFlightStatus?.latestDepartureAccuracy = text
                            
                            // Arrival Information
                            schedArrAirportCodeTag -> currentFlightStatus?.scheduledArrivalAirportCode = text
                            schedArrCityNameTag -> currentFlightStatus?.scheduledArrivalCityName = text
                            schedArrivalUtcTag -> currentFlightStatus?.scheduledArrivalUTC = text
                            schedArrivalLocalTag -> currentFlightStatus?.scheduledArrivalLocal = text
                            arrAirportCountryIdTag -> currentFlightStatus?.arrivalAirportCountryId = text
                            arrTerminalTag -> currentFlightStatus?.arrivalTerminal = text
                            arrAptCurTempCTag -> currentFlightStatus?.arrivalAptCurTempC = text
                            arrAptCurTempFTag -> currentFlightStatus?.arrivalAptCurTempF = text
                            arrAptCurIconTag -> currentFlightStatus?.arrivalAptCurIcon = text
                            latestArrivalUtcTag -> currentFlightStatus?.latestArrivalUTC = text
                            latestArrivalLocalTag -> currentFlightStatus?.latestArrivalLocal = text
                            latestArrivalTypeTag -> currentFlightStatus?.latestArrivalType = text
                            latestArrivalAccuracyTag -> currentFlightStatus?.latestArrivalAccuracy = text
                            
                            // Other Information
                            statusTag -> currentFlightStatus?.status = text
                            mapUrlTag -> currentFlightStatus?.mapUrl = text
                        }
                    }
                }
            }
            eventType = parser.next()
        }
        return flightStatuses
    }
}
