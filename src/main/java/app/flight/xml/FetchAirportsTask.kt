/*
 * Finds airports matching a query on a background thread, searching the stored data first. If that
 * search comes back null or empty, the full list is downloaded, saved and searched again. The
 * results are ordered by relevance to the query and passed to the callback on the main thread.
 */
package app.flight.xml

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.data.room.LocalRepository
import com.telletra.caltarix.data.model.Airport
import okhttp3.OkHttpClient
import okhttp3.Request

internal class FetchAirportsTask(private val q: String, private val callback: AirportRepository.Callback) : AsyncTask<Void, Void, List<Airport>?>() {

    private var airports: List<Airport>? = null

    /**
     * If the search still finds nothing after the download, that empty or null result is returned,
     * and only null triggers onFailure. The sort compares airport2 against airport1. For example,
     * relevances of 3 and 1 give compareValues(1, 3) < 0, so the airport scoring 3 comes first.
     */
    override fun doInBackground(vararg params: Void?): List<Airport>? {
        // Search the stored airports; download and store them only when the search finds none
        airports = LocalRepository.instance.searchAirports(q)
        if (airports.isNullOrEmpty()) {
            val freshAirports = loadAirports()
            if (freshAirports != null) {
                LocalRepository.instance.saveAirports(*(freshAirports.toTypedArray()))
            }
            airports = LocalRepository.instance.searchAirports(q)
        }

        // Most relevant airports first
        return airports?.sortedWith(Comparator { airport1, airport2 ->
            compareValues(
                    airport2.relevance(q),
                    airport1.relevance(q)
            )
        })
    }

    override fun onPostExecute(result: List<Airport>?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onFailure()
        }
    }

    private fun loadAirports(): List<Airport>? {
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.flight-partners.example").appendPath("ServicesFetchMobileCityListAction.do")
        val url = builder.build().toString()

        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        try {
            // A non-success status or a null body falls through to return null, which leaves the
            // store untouched.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.let { body ->
                        val inputStream = body.byteStream()
                        val parsedAirports = FlightDataParser.parseAirports(inputStream)
                        return if (parsedAirports.isEmpty()) {
                            Log.d("CaltaRixSDK", "Airlines fetch failed")
                            null
                        } else parsedAirports
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("CaltaRixSDK", "Failed to load airports", e)
        }
        return null
    }
}
