/*
 * Finds airports matching a query off the main thread. It searches the local reference store first
 * and downloads the full city list only when that search finds nothing. A non-empty download is
 * saved and the search is run again, so results come from the store. Matches are ordered by
 * descending relevance to the query and passed to the callback, where null is reported as failure.
 */
package airline.task

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import data.local.ReferenceDataStore
import com.telletra.baggagelocator.data.model.Airport
import okhttp3.OkHttpClient
import okhttp3.Request

class AirportFetchTask(private val query: String, private val callback: AirportLoader.AirportCallback) :
    AsyncTask<Void, Void, List<Airport>?>() {

    private var airports: List<Airport>? = null

    override fun doInBackground(vararg params: Void?): List<Airport>? {
        airports = ReferenceDataStore.getInstance().searchAirports(query)

        if (airports.isNullOrEmpty()) {
            val airports = fetchAirports()
            if (airports != null) {
                ReferenceDataStore.getInstance().saveAirports(*airports.toTypedArray())
            }
            this.airports = ReferenceDataStore.getInstance().searchAirports(query)
        }

        // Highest relevance comes first; ties keep store order because sortedByDescending is
        // stable.
        return airports?.sortedByDescending { it.relevance(query) }
    }

    private fun fetchAirports(): List<Airport>? {
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.reference-data.example")
            .appendPath("ServicesFetchMobileCityListAction.do")

        val url = builder.build().toString()
        val httpClient = OkHttpClient()

        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(url)

        val request = requestBuilder.build()

        try {

            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.byteStream()?.let {

                        val airports = AirlineXmlParser.parseAirports(it)
                        // An empty parse counts as a failure, so nothing is saved.
                        return if (airports.isEmpty()) {
                            Log.d("BaggageLocatorSDK", "Airlines fetch failed")
                            null
                        } else {
                            airports
                        }

                    }
                }
            }
        } catch (e: Exception) {
            Log.e("BaggageLocatorSDK", "Failed to load airports", e)
        }

        // Reached on a non-success status, a missing body, or a caught exception.
        return null
    }

    override fun onPostExecute(result: List<Airport>?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onFailure()
        }
    }
}
