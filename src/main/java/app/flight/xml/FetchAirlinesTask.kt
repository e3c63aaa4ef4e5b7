/*
 * Loads the airline list on a background thread, using what the local store already holds. Only
 * when the store returns nothing does it download and parse the list, drop excluded codes and save
 * the rest. It then reads the store again, so the result on both paths comes from storage. The
 * list is sorted by name and handed to the callback on the main thread, and onFailure is used only
 * when the store read yields null.
 */
package app.flight.xml

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.data.room.LocalRepository
import app.util2.addIfAbsent
import com.telletra.caltarix.data.model.Airline
import okhttp3.OkHttpClient
import okhttp3.Request

internal class FetchAirlinesTask(private val callback: AirlineRepository.Callback) : AsyncTask<Void, Void, List<Airline>?>() {

    private var airlines: List<Airline>? = null

    override fun doInBackground(vararg params: Void?): List<Airline>? {
        // Use the stored airlines; download and store them only when none are stored yet
        airlines = LocalRepository.instance.getAirlines()
        if (airlines.isNullOrEmpty()) {
            val freshAirlines = loadAirlines()
            if (freshAirlines != null) {
                LocalRepository.instance.saveAirlines(*(freshAirlines.toTypedArray()))
            }
            airlines = LocalRepository.instance.getAirlines()
        }
        return airlines?.sortedWith(NameComparator())
    }

    override fun onPostExecute(result: List<Airline>?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onFailure()
        }
    }

    private fun loadAirlines(): List<Airline>? {
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.flight-partners.example").appendPath("ServicesFetchAirlinesAction.do")
        val url = builder.build().toString()
        return fetchAirlines(url)
    }

    private fun fetchAirlines(url: String): List<Airline>? {
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        // use closes the response even on the early return below, and it does so only after the
        // stream has been parsed.
        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.apply {
                        val inputStream = byteStream()
                        val parsedAirlines = FlightDataParser.parseAirlines(inputStream)
                        // An empty parse counts as a failed download, so nothing is saved and the
                        // result falls back to whatever the store holds.
                        return if (parsedAirlines.isEmpty()) {
                            Log.d("CaltaRixSDK", "Airlines fetch failed")
                            null
                        } else filterExcluded(parsedAirlines)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("CaltaRixSDK", "Failed to load airlines", e)
        }

        return null
    }

    /**
     * Passes each airline through addIfAbsent into a new list, then keeps only those whose code is
     * not in excludedCodes; the input order is kept.
     */
    private fun filterExcluded(airlines: List<Airline>): List<Airline> {
        val filteredAirlines = ArrayList<Airline>()
        airlines.forEach { airline -> filteredAirlines.addIfAbsent(airline) }

        val excludedRemovedAirlines = ArrayList<Airline>()
        filteredAirlines.forEach { airline ->
            if (airline.code !in excludedCodes) {
                excludedRemovedAirlines.add(airline)
            }
        }

        return excludedRemovedAirlines
    }

    private class NameComparator : Comparator<Airline> {

        /**
         * Orders airlines by name using the name's natural ordering; compareValues puts nulls, if
         * any, first.
         */
        override fun compare(airline1: Airline, airline2: Airline) = compareValues(airline1.name, airline2.name)
    }

    companion object {

        // Airline codes left out of the downloaded list
        private val excludedCodes = arrayListOf("OA")
    }
}
