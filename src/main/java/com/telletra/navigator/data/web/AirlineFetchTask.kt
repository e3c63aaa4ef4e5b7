/*
 * Loads the airline list off the main thread with AsyncTask, using the list stored in
 * LocalRepository and going to the network only when that list is null or empty. A network result
 * is parsed by AirlinesParser, de-duplicated, stripped of excluded codes and inserted into
 * LocalRepository, then read back, so the list returned comes from local storage. The list is
 * sorted by name and handed to the AirlinesCallback in onPostExecute.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.web.AirlineFetcher.AirlinesCallback
import com.telletra.navigator.data.local.room.LocalRepository
import app.util2.addIfAbsent
import okhttp3.OkHttpClient
import okhttp3.Request

class AirlineFetchTask(private val callback: AirlinesCallback) :
    AsyncTask<Void?, Void?, List<Airline>?>() {
    /**
     * Holds the repository list; it is reassigned after a network insert so the stored form is
     * what gets returned.
     */
    private var airlines: List<Airline>? = null

    override fun doInBackground(vararg params: Void?): List<Airline> {
        airlines = LocalRepository.instance.airlines
        // The fetch runs only when the stored list is null or empty; a null fetch result skips the
        // insert, and the repository is simply read again.
        if (airlines == null || airlines!!.isEmpty()) {

            val filteredAirline = fetchAirlines()
            if (filteredAirline != null) {
                LocalRepository.instance.insertAirlines(*filteredAirline.toTypedArray())
            }
            airlines = LocalRepository.instance.airlines
        }

        // Renames just the first airline whose code matches o6 in any letter case; later matches
        // keep their names.
        for (airline in airlines!!) {
            if (airline.code!!.lowercase() == "o6") {
                airline.name = "Avianca Brasil"
                break
            }
        }

        //sort available airlines
        return airlines!!.sortedBy { it.name }
    }

    /**
     * Runs on the main thread; a null list goes to onFailure and anything else goes to onSuccess.
     */
    override fun onPostExecute(airlines: List<Airline>?) {
        if (airlines != null) {
            callback.onSuccess(airlines)
        } else {
            callback.onFailure()
        }
    }

    /*
    Private
     */
    private fun fetchAirlines(): List<Airline>? {

        val uri = Uri.Builder()
            .scheme("https")
            .authority("www1.navigator-services.example")
            .appendPath("ServicesFetchAirlinesAction.do")
            .build()
        val urlString = uri.toString()
        return fetchAirlinesFrom(urlString)
    }

    /**
     * Keeps input order: entries pass through addIfAbsent first, then any entry with a code in
     * excludedCodes is dropped, so codes AA, AA, OA, LH give AA, LH when the two AA entries count
     * as equal.
     */
    private fun filterAirlines(unfiltered: List<Airline>): List<Airline> {

        //filter out excluded airlines and remove duplicates
        val filteredList = ArrayList<Airline>()
        for (supposedAirline in unfiltered) {
            filteredList.addIfAbsent(supposedAirline)
        }

        val filteredAirlines = ArrayList<Airline>()
        for (airline in filteredList) {
            if (!excludedCodes.contains(airline.code)) {
                filteredAirlines.add(airline)
            }
        }


        return filteredAirlines
    }

    private fun fetchAirlinesFrom(url: String): List<Airline>? {

        val client = OkHttpClient()
        val request: Request
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        request = requestBuilder.build()

        return try {
            // execute request
            val response = client.newCall(request).execute()
            // use closes the response on every path, including the return from inside the block,
            // which leaves fetchAirlinesFrom itself because use is inline.
            response.use {

                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val input = body.byteStream()
                        val fromSerializer: List<Airline> = AirlinesParser.parse(input)

                        if (fromSerializer.isEmpty()) {
                            Log.d("NavigatorApp", "Airlines fetch failed")
                        } else {
                            return filterAirlines(fromSerializer)
                        }
                    }
                }
                // Reached on a non-success status, a null body or an empty parse, and each of
                // these yields null.
                null
            }
        } catch (e: Exception) {
            // A failure in the call or the parse is logged locally and to Crashlytics and becomes
            // null instead of propagating.
            Log.e("NavigatorApp", "Failed to load airlines", e)
            FirebaseCrashlytics.getInstance().log("NavigatorAppFailed to load airlines-"+ e)
            null
        }
    }

    companion object {
        /* -- Filter Airlines -- */
        private val excludedCodes = arrayListOf("OA")
    }
}
