package com.telletra.navigator.data.web

import airline.task.AirlineXmlParser
import com.telletra.navigator.data.model.Airline
import java.io.InputStream

/**
 * Reads the airline list: <Airlines><Airline Code="XX"><AirlineName>…</AirlineName>
 * <LogoPath>…</LogoPath></Airline>…</Airlines>, through the reference-data parser of the same format.
 */
object AirlinesParser {

    /**
     * Returns one Airline for each closed Airline element, in document order. The code is
     * required: an Airline without a Code attribute fails the whole parse.
     */
    fun parse(inputStream: InputStream): List<Airline> =
        AirlineXmlParser.parseAirlines(inputStream).map { Airline(it.id, it.name, it.code, it.logo) }
}
