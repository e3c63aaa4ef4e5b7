/*
 * Turns a flight search response, which Gson fills from the capitalized JSON keys, into list rows,
 * filter settings and a detailed view of one itinerary. The calls must come in order. buildIndexes
 * fills the id maps that every lookup reads. buildFlightItems then walks the itineraries, makes
 * one row per itinerary and builds up the price range, stop flags and agent map in this object.
 * buildFilterModel reads that built-up state, so it runs after buildFlightItems. buildResult takes
 * a row's itineraryId, which is the itinerary's position in the list, and rebuilds the leg and
 * segment details plus a Trip whose airport names and countries come from SearchState.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName
import com.telletra.navigator.data.model.AdditionalInfo
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Carrier
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.model.PlaceType
import com.telletra.navigator.data.model.Segment
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.airline.FlightFormatter
import com.telletra.navigator.shared.session.SearchState
import com.telletra.navigator.util.formatIsoToDayMonth
import com.telletra.navigator.util.formatIsoToHourMinute
import com.telletra.navigator.util.parseIsoDate
import com.telletra.navigator.util.calendarDaysUntil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.ceil

/**
 * equals, hashCode and toString cover only the deserialized fields, so the index maps and the
 * built-up filter state never affect equality.
 */
class FlightSearch {
    @SerializedName("SessionKey")
    private var sessionKey: String? = null

    @SerializedName("Query")
    private var query: Query? = null

    @SerializedName("Status")
    var status: String? = null
        /**
         * Only Gson, through reflection, sets this from outside the class.
         */
        private set

    @SerializedName("Itineraries")
    var itineraries: List<Itinerary> = ArrayList()
        /**
         * Starts empty, so a response without Itineraries gives buildFlightItems nothing to walk.
         */
        private set

    @SerializedName("Legs")
    private var legs: List<LegFlightSearch> = ArrayList()

    @SerializedName("Segments")
    private var segments: List<Segment> = ArrayList()

    @SerializedName("Carriers")
    private var carriers: List<Carrier> = ArrayList()

    /**
     * Each agent's numeric id is what a pricing option's agents list refers to, and
     * buildFlightItems resolves it through agentsById.
     */
    @SerializedName("Agents")
    private var agents: ArrayList<Airline2> = ArrayList()

    @SerializedName("Places")
    private var places: List<PlaceFlightSearch> = ArrayList()

    @SerializedName("Currencies")
    private var currencies: List<Currency2> = ArrayList()

    // Índices para acesso rápido
    private lateinit var legsById: MutableMap<String, LegFlightSearch?>
    /**
     * These maps are lateinit, so calling getPlace, getCarrier, findLeg, buildFlightItems or
     * buildResult before buildIndexes throws UninitializedPropertyAccessException.
     */
    private lateinit var segmentsById: MutableMap<Long, Segment?>
    private lateinit var carriersById: MutableMap<Long, Carrier?>
    private lateinit var agentsById: MutableMap<Long, Airline2?>
    private lateinit var placesById: MutableMap<Long, PlaceFlightSearch?>

    // Variáveis para cálculo de filtros
    private var oneStop: Boolean = false
    /**
     * These flags are only ever set to true, by buildFlightItems, and tell the filter model which
     * stop counts occur anywhere in the results.
     */
    private var twoStop: Boolean = false
    private var direct: Boolean = false

    /**
     * A value of 0 means no price has been seen yet, so the first itinerary sets both minPrice and
     * maxPrice.
     */
    private var minPrice = 0
    private var maxPrice = 0
    /**
     * Despite the names, these hold the earliest and latest outbound departure times in minutes
     * after midnight. For example, 08:30 is stored as 510.
     */
    private var minDuration = 0
    private var maxDuration = 0

    /**
     * Keyed by agent name and filled only by buildFlightItems. An agent with a repeated name
     * replaces the earlier value but keeps its first position in the LinkedHashMap.
     */
    private lateinit var agentsByCode: MutableMap<String?, Airline2?>

    /**
     * Each call builds fresh maps. When two entries share an id, the later one wins. A leg with a
     * null id throws at the !!.
     */
    fun buildIndexes() {
        legsById = LinkedHashMap()
        segmentsById = LinkedHashMap()
        carriersById = LinkedHashMap()
        agentsById = LinkedHashMap()
        placesById = LinkedHashMap()

        for (leg in legs) {
            legsById[leg.id!!] = leg
        }

        for (segment in segments) {
            segmentsById[segment.id] = segment
        }

        for (carrier in carriers) {
            carriersById[carrier.id] = carrier
        }

        for (agent in agents) {
            agentsById[agent.id] = agent
        }

        for (place in places) {
            placesById[place.id] = place
        }
    }

    /**
     * Converts "HH:mm" to minutes after midnight, for example "23:59" gives 23*60+59 = 1439. An
     * empty string gives 0.
     */
    private fun parseTimeMinutes(time: String?): Int {
        if (time == "") {
            return 0
        }

        val parts = time!!.split(":")
        try {
            val hour = parts[0].toInt()
            val minute = parts[1].toInt()
            return hour * 60 + minute
        } catch (e: ParseException) {
            return 0
        }
    }

    /**
     * Cria um objeto FlightSearchFilterModel populado com os dados já processados (preços,
     * durações, airlines, etc.).
     */
    fun buildFilterModel(): FlightSearchFilterModel {
        val model = FlightSearchFilterModel()
        model.oneStop = this.oneStop
        model.twoStop = this.twoStop
        model.direct = this.direct
        model.minPriceFlight = this.minPrice
        model.maxPriceFlight = this.maxPrice
        // This sets the full-day time window of 0 to 1439 minutes.
        model.maxTime = parseTimeMinutes("23:59")
        model.minTime = parseTimeMinutes("00:00")
        model.currencyFormat = currencies.get(0)

        // The agents are added in the order their names were first seen across the itineraries.
        for (agent in agentsByCode.values) {
            model.flightList.add(agent!!)
        }

        return model
    }

    fun getPlace(id: Long): PlaceFlightSearch? {
        return placesById[id]
    }

    fun getCarrier(id: Long): Carrier? {
        return carriersById[id]
    }

    fun findLeg(id: String): LegFlightSearch? {
        return legsById[id]
    }

    /**
     * Each call resets agentsByCode but not the price range or stop flags. A second call therefore
     * extends the earlier range and flags instead of starting over.
     */
    fun buildFlightItems(): List<FlightItinerary> {
        val flightItineraries: MutableList<FlightItinerary> = ArrayList()
        agentsByCode = LinkedHashMap()
        var i = 0
        for (itinerary in itineraries) {
            try {
                val item = FlightItinerary()
                // The index counts every itinerary, including ones that are skipped. A row's
                // itineraryId therefore always matches its position in itineraries, and
                // buildResult relies on that.
                item.itineraryId = i


                // Rounds the first pricing option's price up to a whole unit (for example 199.01
                // becomes 200). Each itinerary needs at least one pricing option with at least one
                // agent, or the catch below passes the itinerary over.
                item.price = ceil(itinerary.pricingOptions!!.get(0).price).toInt()

                item.priceText = FlightFormatter.formatAmount(currencies.get(0), item.price)

                // Only one branch runs per price. This is enough because a new price cannot be
                // both below the minimum and above the maximum.
                if (minPrice == 0) {
                    minPrice = item.price
                    maxPrice = item.price
                } else if (minPrice > item.price) {
                    minPrice = item.price
                } else if (maxPrice < item.price) {
                    maxPrice = item.price
                }

                // Only the first agent of the first pricing option names the row's carrier. An
                // agent id missing from the index leaves the carrier fields unset but keeps the
                // row.
                val agent = agentsById[itinerary.pricingOptions!!.get(0).agents!!.get(0)]
                if (agent != null) {
                    agentsByCode[agent.name] = agent
                    item.carrierName = agent.name
                    item.carrierImage = agent.imageURL
                }

                // A null outboundLegID throws here, and the catch below drops the itinerary. A leg
                // id that is present but not indexed leaves the outbound fields empty instead.
                val outboundLeg = findLeg(itinerary.outboundLegID!!)
                item.outboundLegId = itinerary.outboundLegID!!
                var oneStop = false
                var twoStop = false
                var direct = false

                if (outboundLeg != null) {
                    // Each stop place id becomes that place's code. An unknown id maps to null,
                    // and joinToString prints it as "null".
                    val stopsLeg: List<String?> =
                        outboundLeg.stops!!
                            .map { placeId: Long ->
                                this.getPlace(placeId)?.code
                            }

                    item.stopsOutbound = stopsLeg.joinToString(", ")
                    // An empty joined string means no stops, so the row is direct. One code means
                    // one stop, and two or more all count as twoStop. For example, stops [A, B]
                    // give "A, B" and twoStop.
                    if (item.stopsOutbound == "") {
                        direct = true
                    } else if (stopsLeg.size == 1) {
                        oneStop = true
                    } else if (stopsLeg.size >= 2) {
                        twoStop = true
                    }

                    item.departureTime = formatIsoToHourMinute(outboundLeg.departure!!)
                    item.outboundDate = formatIsoToDayMonth(outboundLeg.departure!!)
                    // The departure time shown on the row is parsed back into minutes, which is
                    // then the value the departure-time range is built from.
                    val timeDepartureInt = parseTimeMinutes(item.departureTime)
                    // A timestamp in an unparseable form makes SimpleDateFormat throw
                    // ParseException. The catch then skips the whole itinerary.
                    item.outboundDayDiff =
                        dayDifference(
                            outboundLeg.departure,
                            outboundLeg.arrival,
                        )
                    item.departureTimeInt = timeDepartureInt

                    if (minDuration == 0) {
                        minDuration = timeDepartureInt
                        maxDuration = timeDepartureInt
                    } else if (minDuration > timeDepartureInt) {
                        minDuration = timeDepartureInt
                    } else if (maxDuration < timeDepartureInt) {
                        maxDuration = timeDepartureInt
                    }

                    item.arrivalTime = formatIsoToHourMinute(outboundLeg.arrival!!)
                    item.originStation = getPlace(outboundLeg.originStation)?.name
                    item.destination = getPlace(outboundLeg.destinationStation)?.name
                    item.duration = outboundLeg.duration
                }

                item.inboundLegId = itinerary.inboundLegId
                if (itinerary.inboundLegId != null) {
                    val inboundLeg = findLeg(itinerary.inboundLegId)

                    if (inboundLeg != null) {
                        // This value is computed but never used, and inboundLeg.carriers must
                        // still be non-null and non-empty or the row is dropped.
                        val carrier = getCarrier(inboundLeg.carriers!!.get(0))

                        val stopsLeg =
                            inboundLeg.stops!!
                                .map { place: Long -> getPlace(place)?.code }

                        item.stopsInbound = stopsLeg.joinToString(", ")

                        item.inboundDepartureTime =
                            formatIsoToHourMinute(
                                inboundLeg.departure!!,
                            )
                        item.inboundArrivalTime =
                            formatIsoToHourMinute(
                                inboundLeg.arrival!!,
                            )

                        item.inboundDate = formatIsoToDayMonth(inboundLeg.departure!!)
                        item.inboundDayDiff =
                            dayDifference(
                                inboundLeg.departure,
                                inboundLeg.arrival,
                            )
                        item.inboundOrigin = getPlace(inboundLeg.originStation)?.name
                        item.inboundDestination =
                            getPlace(inboundLeg.destinationStation)?.name
                        item.inboundDuration = inboundLeg.duration
                    }
                }

                // The row's flags reflect only the outbound leg's stop count. The object-wide
                // flags become true as soon as any row has that count.
                if (direct) {
                    this.direct = true
                    item.isSelected = true
                }
                if (oneStop) {
                    this.oneStop = true
                    item.isPromoted = true
                }
                if (twoStop) {
                    this.twoStop = true
                    item.isRefundable = true
                }


                flightItineraries.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            i++
        }

        return flightItineraries
    }

    /**
     * Returns the number of calendar days between departure and arrival, for example day 10 to
     * day 11 gives 1, and 31 January to 1 February also gives 1. The timestamps are read in the
     * device's default time zone.
     */
    private fun dayDifference(dep: String?, arr: String?): Int {
        // The pattern reads up to the seconds field. SimpleDateFormat parses only that prefix, so
        // later characters in the string are ignored.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

        val dep = sdf.parse(dep)
        val arr = sdf.parse(arr)

        if (dep != null && arr != null) {
            val depCal = Calendar.getInstance()
            depCal.setTime(dep)

            val arrCal = Calendar.getInstance()
            arrCal.setTime(arr)

            // Whole calendar days between the two midnights, across month and year boundaries
            return depCal.calendarDaysUntil(arrCal)
        }

        return 0
    }

    /**
     * itineraryId is a position in itineraries, as assigned by buildFlightItems, and an
     * out-of-range value throws IndexOutOfBoundsException.
     */
    fun buildResult(itineraryId: Int): FlightItineraryDetails {
        val itinerary = itineraries.get(itineraryId)
        val legOutbound = legsById[itinerary.outboundLegID]
        val legInbound = legsById[itinerary.inboundLegId]

        var detalhesIda: FlightLeg? = null
        if (legOutbound != null) {
            detalhesIda = buildLegDetails(legOutbound)
        }

        var detalhesRetorno: FlightLeg? = null
        if (legInbound != null) {
            detalhesRetorno = buildLegDetails(legInbound)
        }

        // The outbound destination is the last segment's arrival code, and its origin is the first
        // segment's departure code. A leg that is found but has no indexed segments makes first()
        // and last() throw, because the safe calls do not guard against an empty list.
        val destinationAirportOut = detalhesIda
            ?.flightSegments
            ?.last()
            ?.destinationAirportCode
            ?: ""
        val originAirportOut = detalhesIda
            ?.flightSegments
            ?.first()
            ?.originAirportCode
            ?: ""
        // The inbound values are read the other way round: originAirportInTmp takes the last
        // inbound segment's destination, and destinationAirportInTmp takes the first segment's
        // origin.
        val originAirportInTmp =
            detalhesRetorno
                ?.flightSegments
                ?.last()
                ?.destinationAirportCode
                ?: ""
        val destinationAirportInTmp =
            detalhesRetorno
                ?.flightSegments
                ?.first()
                ?.originAirportCode
                ?: ""

        // Arguments are matched by position, so buildTrip's originAirportOut receives the outbound
        // destination code. Traced through buildFlight, that code ends up as the arrival airport
        // and the outbound origin as the departure airport.
        val trip =
            buildTrip(
                itineraryId,
                destinationAirportOut,
                originAirportOut,
                destinationAirportInTmp,
                originAirportInTmp,
            )

        // The price keeps its fractions here, unlike the rounded-up price on the list row. The
        // deeplink and booking link must be non-null or this throws.
        val ap =
            FlightItineraryDetails(
                itinerary.pricingOptions!!.get(0).price,
                itinerary.pricingOptions!!.get(0).deeplinkURL!!,
                itinerary.bookingDetailsLink!!,
                detalhesIda,
                detalhesRetorno,
                trip,
            )

        return ap
    }

    private fun buildTrip(
        itineraryId: Int,
        originAirportOut: String,
        destinationAirportOut: String,
        originAirportInTmp: String,
        destinationAirportInTmp: String,
    ): Trip {
        val itinerary = itineraries.get(itineraryId)

        val legOutbound = legsById[itinerary.outboundLegID]
        val legInbound = legsById[itinerary.inboundLegId]

        val trip = Trip()

        // Without an outbound leg, the Trip keeps its defaults: no name and no flights.
        if (legOutbound != null) {
            val name = getPlace(legOutbound.destinationStation)
            // The trip is named after the outbound destination station's place name, or "" when
            // the place is unknown.
            trip.name = name?.name ?: ""

            val flights: MutableList<Flight> = ArrayList()
            flights.add(
                buildFlight(
                    legOutbound,
                    true,
                    originAirportOut,
                    destinationAirportOut,
                ),
            )

            if (legInbound != null) {
                // For the return flight, the outbound positions are swapped. The inbound leg's
                // final destination becomes the arrival code and its first origin the departure
                // code.
                flights.add(
                    buildFlight(
                        legInbound,
                        false,
                        destinationAirportInTmp,
                        originAirportInTmp,
                    ),
                )
            }

            trip.flights = flights
        }

        return trip
    }

    private fun buildFlight(
        searchLeg: LegFlightSearch,
        isOutbound: Boolean,
        originAirportTmp: String,
        destinationAirportTmp: String,
    ): Flight {
        val flight = Flight()

        // The flight number and airline are overwritten for each indexed segment. The last segment
        // that has data therefore decides them, and a segment with a null flightNumber throws.
        for (segid in searchLeg.segmentIDS!!) {
            val segment = segmentsById[segid]

            if (segment != null) {
                flight.flightNumber = segment.flightNumber!!

                val carrier = getCarrier(segment.carrier)

                if (carrier != null) {
                    val airline = Airline()
                    airline.name = carrier.name
                    airline.code = carrier.code
                    airline.logo = carrier.imageURL

                    flight.airline = airline
                }
            }
        }

        val legs: MutableList<Leg> = ArrayList()
        val leg = Leg()

        var originAirport: Place? = null
        var originAirportInTmp: Place? = null
        // SearchState supplies the airport name and country. For the outbound flight, the arrival
        // uses returnFlight and the departure uses outboundFlight, and the return flight uses them
        // the other way round.
        if (isOutbound) {
            originAirport = SearchState.returnFlight
            originAirportInTmp = SearchState.outboundFlight
        } else {
            originAirport = SearchState.outboundFlight
            originAirportInTmp = SearchState.returnFlight
        }

        //Aiportorigem - aeroporto de destino
        //Ou seja, para o outbound leg,
        //Arrival:aeroporto de retorno
        //Departure:aeroporto de origem
        if (originAirport != null) {
            val arrival = FlightStop()

            val destination = Airport()
            // The code passed in from the segments is preferred. The SearchState place's converted
            // id is used only when that code is empty.
            destination.code = if (originAirportTmp.isEmpty()) originAirport.placeIdConverted else originAirportTmp

            destination.name = originAirport.placeName
            val country = Country()
            country.name = originAirport.countryName
            country.code = originAirport.countryIdConverted
            destination.country = country

            arrival.airport = destination
            val parse = parseIsoDate(searchLeg.arrival!!)
            // An arrival time that parseIsoDate cannot read falls back to the current time rather
            // than failing.
            arrival.scheduled = parse ?: Date()

            leg.arrival = arrival
        }

        if (originAirportInTmp != null) {
            val departure = FlightStop()

            val destination = Airport()
            destination.code = if (destinationAirportTmp.isEmpty()) originAirportInTmp.placeIdConverted else destinationAirportTmp
            destination.name = originAirportInTmp.placeName

            val country = Country()
            country.name = originAirportInTmp.countryName
            country.code = originAirportInTmp.countryIdConverted
            destination.country = country

            departure.airport = destination
            val parse = parseIsoDate(searchLeg.departure!!)


            // This uses the same fallback: an unreadable departure time becomes the current time.
            departure.scheduled = parse ?: Date()

            leg.departure = departure
        }

        legs.add(leg)
        flight.legs = legs

        // creationDate is stamped with the time this flight was built, not a value from the
        // response.
        flight.creationDate = Date()

        // The cabin class comes from the shared search state, since the response data in this
        // class holds none.
        flight.additionalInfo = AdditionalInfo(SearchState.cabinClass)
        return flight
    }

    private fun buildLegDetails(itineraryLeg: LegFlightSearch): FlightLeg? {
        var flightLeg: FlightLeg? = null
        // Country names are found by walking up from each station place. See findPlaceNameByType.
        val originCountry = findPlaceNameByType(itineraryLeg.originStation, PlaceType.Country)
        val destinationCountry =
            findPlaceNameByType(itineraryLeg.destinationStation, PlaceType.Country)

        val detalhesSegmentos: MutableList<FlightSegment> = ArrayList()

        // Segment ids missing from the index are skipped. The result is null only when segmentIDS
        // is empty.
        for (segid in itineraryLeg.segmentIDS!!) {
            val segment = segmentsById[segid]

            if (segment != null) {
                val originPlaceId = segment.originStation
                val originPlace = placesById[originPlaceId]

                val codeAirportOrigin = originPlace?.code ?: ""

                val destinationPlaceId = segment.destinationStation
                val destinationPlace = placesById[destinationPlaceId]

                val codeAirportDestination = destinationPlace?.code ?: ""

                val nomeAirportOrigin = findPlaceNameByType(originPlaceId, PlaceType.Airport)
                val nomeCidadeOrigem = findPlaceNameByType(originPlaceId, PlaceType.City)
                val nomeCountryOrigin = findPlaceNameByType(originPlaceId, PlaceType.Country)

                val nomeAirportDestination =
                    findPlaceNameByType(destinationPlaceId, PlaceType.Airport)
                val nomeCidadeDestination = findPlaceNameByType(destinationPlaceId, PlaceType.City)
                val nomeCountryDestiny = findPlaceNameByType(destinationPlaceId, PlaceType.Country)

                val formattedArrival =
                    formatIsoToHourMinute(segment.arrivalDateTime!!)
                val formattedDeparture =
                    formatIsoToHourMinute(segment.departureDateTime!!)

                // The segment's operating carrier must be indexed, because the !! below throws
                // otherwise and the failure reaches buildResult's caller.
                val carrierId = segment.operatingCarrier

                val flightSegment =
                    FlightSegment(
                        codeAirportOrigin,
                        nomeAirportOrigin,
                        nomeCidadeOrigem,
                        nomeCountryOrigin,
                        codeAirportDestination,
                        nomeAirportDestination,
                        nomeCidadeDestination,
                        nomeCountryDestiny,
                        formattedArrival,
                        formattedDeparture,
                        segment.duration,
                        carriersById[carrierId]!!,
                        segment.flightNumber!!,
                        segment.arrivalDateTime!!,
                        segment.departureDateTime!!,
                    )

                detalhesSegmentos.add(flightSegment)
            }

            // This is rebuilt on every pass around the same growing segment list. The FlightLeg
            // kept at the end holds all the indexed segments.
            flightLeg =
                FlightLeg(
                    originCountry,
                    destinationCountry,
                    itineraryLeg.arrival!!,
                    itineraryLeg.departure!!,
                    itineraryLeg.duration,
                    detalhesSegmentos,
                )
        }


        return flightLeg
    }

    /**
     * Climbs from placeId through parentID links until a place of the requested type is found, for
     * example airport, then city, then country. An id that is not indexed gives "". A chain that
     * ends, or leaves the index, before reaching the type throws at the !!.
     */
    private fun findPlaceNameByType(placeId: Long, type: PlaceType?): String {
        var placeId = placeId
        var name: String = ""

        var place = placesById[placeId]

        if (place != null) {
            while (place!!.type != type) {
                placeId = place.parentID!!
                place = placesById[placeId]
            }
            // A matching place with a null name gives "".
            name = if (place.name != null) place.name!! else ""
        }

        return name
    }

    /**
     * Compares only the deserialized response fields, so two parsed copies of the same response
     * are equal whether or not their indexes have been built.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FlightSearch) return false
        return sessionKey == o.sessionKey &&
            query == o.query &&
            status == o.status &&
            itineraries == o.itineraries &&
            legs == o.legs &&
            segments == o.segments &&
            carriers == o.carriers &&
            agents == o.agents &&
            places == o.places &&
            currencies == o.currencies
    }

    /**
     * Combines the same fields as equals, each step multiplying by 31, so equal objects always get
     * equal hash codes.
     */
    override fun hashCode(): Int {
        var result = sessionKey?.hashCode() ?: 0
        result = 31 * result + (query?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + itineraries.hashCode()
        result = 31 * result + legs.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + carriers.hashCode()
        result = 31 * result + agents.hashCode()
        result = 31 * result + places.hashCode()
        result = 31 * result + currencies.hashCode()
        return result
    }

    /**
     * Prints every deserialized list in full, so the text grows with the size of the response.
     */
    override fun toString(): String = "FlightSearch(" +
        "sessionKey=$sessionKey, " +
        "query=$query, " +
        "status=$status, " +
        "itineraries=$itineraries, " +
        "legs=$legs, " +
        "segments=$segments, " +
        "carriers=$carriers, " +
        "agents=$agents, " +
        "places=$places, " +
        "currencies=$currencies)"
}
