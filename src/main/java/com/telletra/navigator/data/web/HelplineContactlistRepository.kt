/*
 * Fetches helpline contacts for all airlines from the web API, stores them locally as one row per
 * airline and country, and serves lookups by airline from that store. fetchSaveContactList awaits
 * the network call on the IO dispatcher, clears the stored contacts, inserts the new rows and then
 * records the fetch time. Any exception is reported to Crashlytics and swallowed.
 */
package com.telletra.navigator.data.web

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.data.model.HelplineContactList
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class HelplineContactlistRepository private constructor() {
    companion object {
        /**
         * The constructor is private, so this shared instance is the way callers reach the
         * repository.
         */
        var instance = HelplineContactlistRepository()
    }

    suspend fun fetchContactList(): Deferred<Response<HelplineContactListResponse?>> {
        return TravelApiProvider.createHelplineContactListApi()
            .getContactList("json", "ALL")
    }

    suspend fun updateLastFetchTime(){
        val currentTime = System.currentTimeMillis()
        val settingsStore = SettingsStore()
        settingsStore.setHelplineInfoFetchTimestamp(currentTime)
    }

    suspend fun fetchSaveContactList() {
        try {
            val response = withContext(Dispatchers.IO) {
                fetchContactList().await()
            }
            if (response.isSuccessful) {
                // A successful response with no body or no airlines list returns here, so the
                // stored contacts and the fetch time stay unchanged.
                val airlines = response.body()?.airlines?:return
                // Stored contacts are replaced by the freshly fetched list
                LocalRepository.instance
                    .clearHelplineContacts()
                airlines.forEach { al->
                    al.countries?.forEach()
                    { c->
                        val entity = HelplineContactList()
                        entity.airlineCode = al.airlineCode.orEmpty()
                        entity.airlineName = al.airlineName.orEmpty()
                        entity.countryCode = c.countryCode.orEmpty()
                        entity.countryName = c.countryName.orEmpty()
                        entity.contactList = c.bookingContactsList ?: arrayListOf()
                        LocalRepository.instance
                            .insertHelplineContact(entity)
                    }
                }
                // This runs only after every insert; a failed response or an exception leaves the
                // old timestamp.
                updateLastFetchTime()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log("Helpline -$e")
        }
    }

    suspend fun getHelplineContactListFromDb(airlineCode:String):ArrayList<HelplineContactList>?
        = LocalRepository.instance.getAllHelplineListByAirline(airlineCode)

}
