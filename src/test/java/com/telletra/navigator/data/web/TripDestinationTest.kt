/*
 * Checks the forecast fetch in metric and imperial units and the destination image lookup, against
 * StandInServer started before each test and stopped after it. forecast turns
 * CityForecastFetcher's callbacks into a return value, and the image test stops the server midway
 * to show that DestinationInfoRepository answers a repeated airport from what it stored.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.AirportImages
import com.telletra.navigator.data.model.WeatherInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The trip dashboard's destination parts: the forecast in either unit system and the city images. */
@RunWith(RobolectricTestRunner::class)
class TripDestinationTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun forecast(city: String, unit: CityForecastFetcher.UnitSystem): WeatherInfo? {
        var result: WeatherInfo? = null
        // done is tracked apart from result because a failure leaves result null, which is also
        // what forecast returns for it.
        var done = false
        CityForecastFetcher.fetchForecast(city, unit, object : CityForecastFetcher.ForecastCallback {
            override fun onSuccess(weatherInfo: WeatherInfo) { result = weatherInfo; done = true }
            override fun onFailure() { done = true }
        })
        awaitMain { done }
        return result
    }

    @Test
    fun forecastComesInTheAskedUnitsAndAnUnknownCityFails() {
        // Frankfurt: 12 °C, swing 5, condition 803
        val metric = forecast("Frankfurt", CityForecastFetcher.UnitSystem.METRIC)!!
        assertEquals(12.0, metric.temperature, 0.01)
        // The minimum is 12 − 5 = 7 °C.
        assertEquals(7.0, metric.minTemperature, 0.01)
        assertEquals("04d", metric.icon)
        val imperial = forecast("Frankfurt", CityForecastFetcher.UnitSystem.IMPERIAL)!!
        // Imperial values are the metric ones converted: 12 °C × 9/5 + 32 = 53.6 °F, and the
        // maximum of 12 + 5 = 17 °C gives 62.6 °F.
        assertEquals(53.6, imperial.temperature, 0.01)
        assertEquals(62.6, imperial.maxTemperature, 0.01)
        assertNull(forecast("Atlantis", CityForecastFetcher.UnitSystem.METRIC))
    }

    @Test
    fun destinationImagesAreFetchedOnceAndKept() {
        val frankfurt = Airport(name = "Frankfurt", code = "FRA")
        val fetched: AirportImages = runBlocking { DestinationInfoRepository.instance.getDestinationInfo(frankfurt) }!!
        assertEquals(2, fetched.imagesList.size)
        assertTrue(fetched.imagesList[0].endsWith("/frankfurt-1.jpg"))
        // An airport with no images gives null rather than an empty AirportImages.
        assertNull(runBlocking { DestinationInfoRepository.instance.getDestinationInfo(Airport(name = "Nowhere", code = "XXX")) })

        StandInServer.stop()
        // The server is stopped, so the equal images and the FRA code here come from the stored
        // result.
        val kept = runBlocking { DestinationInfoRepository.instance.getDestinationInfo(frankfurt) }!!
        assertEquals(fetched.imagesList, kept.imagesList)
        assertEquals("FRA", kept.airportCode)
    }
}
