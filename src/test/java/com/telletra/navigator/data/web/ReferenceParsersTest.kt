/*
 * Feeds XML to AirlinesParser and AirportParser, first as served by StandInServer for the hosts
 * the fetch tasks call and then as inline strings. The inline cases show how attributes and child
 * elements map onto fields, and that one bad entry makes the whole parse throw.
 */
package com.telletra.navigator.data.web

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parser.AirportParser
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ReferenceParsersTest {

    private fun String.stream() = byteInputStream()

    /**
     * execute blocks until the response arrives; it is used only in the test that starts
     * StandInServer, and body!! fails the test on a response without a body.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.byteStream()

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `the lists served for the hosts the fetch tasks call parse to the airlines and airports held`() {
        StandInServer.start()
        val airlines = AirlinesParser.parse(get("https://www1.navigator-services.example/ServicesFetchAirlinesAction.do"))
        // Parsing keeps the served order with OA and O6 included, unlike AirlineFetcher, which
        // sorts and filters the same list.
        assertEquals(listOf("LH", "SA", "UA", "NH", "TK", "AC", "OA", "O6"), airlines.map { it.code })
        assertEquals("/images/airlines/SA.png", airlines[1].logo)

        val airports = AirportParser.parseCityList(get("https://www.travelhub.example/ServicesFetchMobileCityListAction.do"))
        assertEquals(10, airports.size)
        assertEquals("South Africa", airports.first { it.code == "CPT" }.country!!.name)
        assertEquals(-33.9648, airports.first { it.code == "CPT" }.latitude!!, 1e-6)

        // The query point lies close to CPT's served latitude of -33.9648, and CPT is the only
        // airport returned.
        val near = AirportParser.parseNearbyAirports(get("https://www1.travelhub.example/ServicesFetchNearByAirportsAction.do?lat=-33.9&long=18.5"))
        assertEquals(listOf("CPT"), near.map { it.code })
    }

    @Test
    fun `airlines take the Code attribute and the name and logo texts, in document order`() {
        // SA lists LogoPath before AirlineName, so fields are matched by element name, not
        // position.
        val airlines = AirlinesParser.parse("""
            <Airlines>
              <Airline Code="LH"><AirlineName>Lufthansa</AirlineName><LogoPath>/l/LH.png</LogoPath></Airline>
              <Airline Code="SA">
                <LogoPath>/l/SA.png</LogoPath>
                <AirlineName>South African Airways</AirlineName>
              </Airline>
            </Airlines>""".stream())
        assertEquals(listOf("LH", "SA"), airlines.map { it.code })
        assertEquals(listOf("Lufthansa", "South African Airways"), airlines.map { it.name })
        assertEquals(listOf("/l/LH.png", "/l/SA.png"), airlines.map { it.logo })
    }

    @Test(expected = NullPointerException::class)
    fun `an airline without a Code attribute fails the whole parse`() {
        // The first airline is valid, yet the missing Code on the second throws
        // NullPointerException, so no partial list comes back.
        AirlinesParser.parse("""
            <Airlines>
              <Airline Code="LH"><AirlineName>Lufthansa</AirlineName></Airline>
              <Airline><AirlineName>Nameless</AirlineName></Airline>
            </Airlines>""".stream())
    }

    @Test
    fun `cities give airports with their country and coordinates, nearby ones their distance`() {
        // The tag is left open so each use can append more attributes, such as Distance, before
        // closing it.
        val city = """<City Name="Frankfurt" Abbrev="FRA" Country="DE" CountryName="Germany" Latitude="50.03" Longitude="8.56""""
        val airport = AirportParser.parseCityList("<Cities>$city/></Cities>".stream()).single()
        assertEquals("FRA", airport.code)
        assertEquals("Frankfurt", airport.name)
        assertEquals("DE", airport.country!!.code)
        assertEquals("Germany", airport.country!!.name)
        // A delta of 0.0 requires the attribute text to parse to exactly 50.03.
        assertEquals(50.03, airport.latitude!!, 0.0)
        assertEquals(8.56, airport.longitude!!, 0.0)

        val near = AirportParser.parseNearbyAirports("""<Cities>$city Distance="42"/></Cities>""".stream()).single()
        assertEquals(42, near.distance)
    }

    @Test(expected = NumberFormatException::class)
    fun `a city with non-numeric coordinates fails the whole parse`() {
        // Latitude "north" cannot be parsed as a number, so the parse throws even though the
        // Munich entry before it is valid.
        AirportParser.parseCityList("""
            <Cities>
              <City Name="Munich" Abbrev="MUC" Country="DE" CountryName="Germany" Latitude="48.35" Longitude="11.78"/>
              <City Name="Nowhere" Abbrev="NWH" Country="XX" CountryName="None" Latitude="north" Longitude="0"/>
            </Cities>""".stream())
    }
}
