package parser

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Country
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the city lists: any root holding <City Name="…" Abbrev="FRA" Country="DE"
 * CountryName="…" Latitude="50.03" Longitude="8.56"/> elements; the nearby list adds
 * Distance="…" (whole kilometres) to each.
 */
object AirportParser {

    private const val CITY_TAG = "City"
    private const val PROP_COUNTRY_CODE = "Country"
    private const val PROP_COUNTRY_NAME = "CountryName"
    private const val PROP_AIRPORT_NAME = "Name"
    private const val PROP_AIRPORT_CODE = "Abbrev"
    private const val PROP_AIRPORT_LATITUDE = "Latitude"
    private const val PROP_AIRPORT_LONGITUDE = "Longitude"
    private const val PROP_AIRPORT_DISTANCE = "Distance"

    /**
     * Returns one Airport for each City start tag. All six attributes are required and the
     * coordinates must be numbers: anything else fails the whole parse.
     */
    fun parseCityList(inputStream: InputStream): List<Airport> = parseCities(inputStream, false)

    /**
     * As parseCityList, with each airport's distance from the asked position.
     */
    fun parseNearbyAirports(inputStream: InputStream): List<Airport> = parseCities(inputStream, true)

    private fun parseCities(inputStream: InputStream, withDistance: Boolean): List<Airport> {
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply {
            setInput(inputStream, "UTF-8")
        }

        val airports = mutableListOf<Airport>()
        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == CITY_TAG) {
                val country = Country().apply {
                    code = parser.getAttributeValue(null, PROP_COUNTRY_CODE)
                    name = parser.getAttributeValue(null, PROP_COUNTRY_NAME)
                }

                val airport = Airport().apply {
                    name = parser.getAttributeValue(null, PROP_AIRPORT_NAME)
                    code = parser.getAttributeValue(null, PROP_AIRPORT_CODE)
                    latitude = parser.getAttributeValue(null, PROP_AIRPORT_LATITUDE)?.toDouble()
                    longitude = parser.getAttributeValue(null, PROP_AIRPORT_LONGITUDE)?.toDouble()
                    this.country = country
                    if (withDistance) {
                        distance = parser.getAttributeValue(null, PROP_AIRPORT_DISTANCE).toInt()
                    }
                }

                airports.add(airport)
            }
            event = parser.next()
        }

        return airports
    }
}
