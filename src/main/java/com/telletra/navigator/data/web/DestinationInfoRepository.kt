package com.telletra.navigator.data.web

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.AirportImages
import com.telletra.navigator.storage.SettingsStore
import java.util.Locale

/**
 * Destination images of an airport's city: the copy kept in LocalRepository, else the one from
 * DestinationAPI (a token from authenticate, then destination/{micrositeId}), which is then kept.
 * App.checkDestinationInfoFirstFetch clears the kept copies.
 */
class DestinationInfoRepository private constructor() {

    companion object {
        val instance: DestinationInfoRepository by lazy { DestinationInfoRepository() }

        private const val MICROSITE_ID = "navigator"
    }

    /**
     * Null when nothing is kept and the service has no destination for the airport or fails.
     */
    suspend fun getDestinationInfo(airport: Airport): AirportImages? {
        val localRepository = LocalRepository.instance
        localRepository.getDestinationInfoByAirportCode(airport.code)?.let { return it }
        return try {
            val api = TravelApiProvider.createDestinationApi()
            val token = api.getToken(TokenRequest()).await().body()?.token ?: return null
            val destination = api.getDestinationImages(token, MICROSITE_ID, airport.country?.code ?: "",
                    airport.code, Locale.getDefault().language).await().body()?.destination?.firstOrNull()
                    ?: return null
            destination.airportCode = airport.code
            localRepository.insertDestinationInfo(destination)
            val settingsStore = SettingsStore()
            if (settingsStore.getDestinationInfoFirstFetch() == 0L) settingsStore.setDestinationInfoFirstFetch(System.currentTimeMillis())
            destination
        } catch (e: Exception) {
            null
        }
    }
}
