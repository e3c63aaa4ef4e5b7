/*
 * Turns service replies into models in two ways. Three JSON replies go straight through Gson.
 * Flight-status and route XML is walked by one pull-parser loop per kind. Each loop keeps the
 * element it opened last (the current Route, or the current Flight and Leg) and attaches later
 * child elements to it, so nesting is inferred from document order rather than from end tags.
 * Missing attributes read as empty strings, which become null dates or the current time depending
 * on the field.
 */
package com.telletra.navigator.data.web

import com.google.gson.Gson
import com.telletra.navigator.data.model.FlightSearchLeg
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightRouteDetail
import com.telletra.navigator.data.model.FlightRouteStatus
import com.telletra.navigator.data.model.FlightSearchResult
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.model.CityInfo
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the flight-status replies.
 * Flights: <FlightStatus><Flight AirlineCode="LH" AirlineName="…" FlightNumber="400"><Leg Status="…">
 * <Departure Airport="FRA" AirportName="…" Date="2024-05-03" Scheduled="2024-05-03T10:00"
 * Estimated="…" Actual="…"/><Arrival …/></Leg>…</Flight>…</FlightStatus>; a failed query comes as a
 * single leg whose Status is "errorMessage:<text>".
 * Routes: <Routes><Route Date="…" FlightDetails="…" AirlineCode="…" AirlineName="…" Stops="NonStop"
 * Departure="…" Arrival="…"><Status Airline="LH" FlightNumber="400" OnTime="…"/>…</Route>…</Routes>.
 */
object ResponseParser {
    /** A flight-search journey reply, read onto FlightSearchResult by its field names; the searched airports name its route. */
    fun parseJourney(stream: InputStream, from: Airport, to: Airport, departureDate: Date): FlightSearchResult {
        // Gson returns null for an empty stream, so an empty reply still yields a blank result
        // carrying the two searched airport codes.
        val result = Gson().fromJson(InputStreamReader(stream), FlightSearchResult::class.java) ?: FlightSearchResult()
        result.fromAirportCode = from.code
        result.toAirportCode = to.code
        return result
    }

    /** A flight-detail reply: a JSON array of legs, read onto FlightSearchLeg by its field names. */
    fun parseFlightSearchResults(stream: InputStream): List<FlightSearchLeg> =
        Gson().fromJson(InputStreamReader(stream), Array<FlightSearchLeg>::class.java)?.toList() ?: emptyList()

    /** A city-information reply, read onto CityInfo by its field names. */
    fun parseCityInfo(stream: InputStream): CityInfo =
        Gson().fromJson(InputStreamReader(stream), CityInfo::class.java) ?: CityInfo()


    /**
     * These are the element names matched by the two XML loops. Status is a child element only in
     * route replies; in flight replies it is an attribute of Leg.
     */
    private const val FLIGHT_TAG = "Flight"
    private const val LEG_TAG = "Leg"
    private const val DEPARTURE_TAG = "Departure"
    private const val ARRIVAL_TAG = "Arrival"
    private const val ROUTE_TAG = "Route"
    private const val STATUS_TAG = "Status"

    /**
     * The first flight of the reply, or null when it holds none.
     */
    fun parseFlight(inputStream: InputStream): Flight? = parseFlights(inputStream).firstOrNull()

    /**
     * Every flight of the reply, in document order.
     */
    fun parseRouteFlights(inputStream: InputStream): List<Flight> = parseFlights(inputStream)

    /**
     * Reads routes in document order. Each Status element joins the Route opened most recently,
     * and a Status before any Route is dropped because current is still null.
     */
    fun parseRouteDetails(inputStream: InputStream): List<FlightRouteDetail> {
        val parser = newParser(inputStream)
        val routes = mutableListOf<FlightRouteDetail>()
        var current: FlightRouteDetail? = null
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    ROUTE_TAG -> current = FlightRouteDetail().apply {
                        flightDetails = attribute(parser, "FlightDetails")
                        // A missing Date, Departure or Arrival attribute reads as an empty string,
                        // which parses to null, so the route takes the current time instead.
                        date = parseDate(attribute(parser, "Date")) ?: Date()
                        airlineCode = attribute(parser, "AirlineCode")
                        airlineName = attribute(parser, "AirlineName")
                        stops = attribute(parser, "Stops")
                        departureTime = parseDate(attribute(parser, "Departure")) ?: Date()
                        arrivalTime = parseDate(attribute(parser, "Arrival")) ?: Date()
                        // The route is added as soon as its start tag is read, so routes keep
                        // document order while their Status children are filled in afterwards.
                        routes.add(this)
                    }
                    STATUS_TAG -> current?.let {
                        // List plus builds a new list each time, so a route with three Status
                        // children ends with those three entries in tag order.
                        it.statusList = it.statusList + FlightRouteStatus(attribute(parser, "Airline"),
                                attribute(parser, "FlightNumber"), attribute(parser, "OnTime"))
                    }
                }
            }
            event = parser.next()
        }

        return routes
    }

    /**
     * Uses the same single pass as parseRouteDetails: a Leg joins the latest Flight, and Departure
     * or Arrival fill the latest Leg. A Departure or Arrival seen before any Leg is ignored.
     */
    private fun parseFlights(inputStream: InputStream): List<Flight> {
        val parser = newParser(inputStream)
        val flights = mutableListOf<Flight>()
        var flight: Flight? = null
        var leg: Leg? = null
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    FLIGHT_TAG -> flight = Flight().apply {
                        flightNumber = attribute(parser, "FlightNumber")
                        airline.code = attribute(parser, "AirlineCode")
                        airline.name = attribute(parser, "AirlineName")
                        flights.add(this)
                    }
                    // An error reply's single leg is read like any other, so its
                    // "errorMessage:<text>" stays in the leg's status.
                    LEG_TAG -> leg = Leg(status = attribute(parser, "Status")).also { flight?.legs?.add(it) }
                    DEPARTURE_TAG -> leg?.departure = parseStop(parser)
                    ARRIVAL_TAG -> leg?.arrival = parseStop(parser)
                }
            }
            event = parser.next()
        }

        return flights
    }

    private fun parseStop(parser: XmlPullParser) = FlightStop().apply {
        airport.code = attribute(parser, "Airport")
        airport.name = attribute(parser, "AirportName")
        // scheduled keeps its default unless the attribute parses, and date then falls back to it.
        // For example, with Date missing and Scheduled "2024-05-03T10:00", date becomes that 10:00
        // time.
        parseDate(attribute(parser, "Scheduled"))?.let { scheduled = it }
        date = parseDate(attribute(parser, "Date")) ?: scheduled
        // Unlike the other dates, Estimated and Actual stay null when absent.
        estimated = parseDate(attribute(parser, "Estimated"))
        actual = parseDate(attribute(parser, "Actual"))
    }

    /**
     * Each call creates a fresh parser, so the two loops share no state.
     */
    private fun newParser(inputStream: InputStream) = XmlPullParserFactory.newInstance().newPullParser().apply {
        setInput(inputStream, "UTF-8")
    }

    /**
     * getAttributeValue gives null for an absent attribute. Mapping that to "" keeps every string
     * field non-null and lets parseDate treat absence as empty text.
     */
    private fun attribute(parser: XmlPullParser, name: String): String = parser.getAttributeValue(null, name) ?: ""

    /**
     * Times are local to the airport, "2024-05-03T10:00"; a plain day is "2024-05-03".
     */
    private fun parseDate(text: String): Date? = when {
        // A 'T' selects the minute format, as in "2024-05-03T10:00"; otherwise the day format
        // gives midnight of that day. Both formats read in the device's default time zone, and a
        // new formatter is made per call so none is shared between threads. Text matching neither
        // pattern throws ParseException.
        text.isEmpty() -> null
        text.contains('T') -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(text)
        else -> SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text)
    }
}
