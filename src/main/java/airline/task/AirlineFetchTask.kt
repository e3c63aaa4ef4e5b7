/*
 * Loads the airline list off the main thread. It reads the local reference store first and
 * downloads only when the store has none. A download is parsed from XML, copied through
 * addIfAbsent, stripped of excluded codes and saved. The store is then read again, so the result
 * comes from the store rather than from the download. The list is sorted by name and handed to the
 * callback on the main thread, where null means failure.
 */
package airline.task

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.util2.addIfAbsent
import data.local.ReferenceDataStore
import com.telletra.baggagelocator.data.model.Airline
import okhttp3.OkHttpClient
import okhttp3.Request

class AirlineFetchTask(private val callback: AirlineLoader.AirlineCallback) :
    AsyncTask<Void, Void, List<Airline>?>() {

    private var airlines: List<Airline>? = null

    override fun doInBackground(vararg params: Void?): List<Airline>? {
        airlines = ReferenceDataStore.getInstance().getAirlines()

        if (airlines.isNullOrEmpty()) {
            val airlines = fetchAirlines()
            if (airlines != null) {
                ReferenceDataStore.getInstance().saveAirlines(*airlines.toTypedArray())
            }
            // The reread, not the downloaded list, becomes the result, so the callback sees what
            // the store holds after saving.
            this.airlines = ReferenceDataStore.getInstance().getAirlines()
        }

        return airlines?.sortedBy { it.name }
    }

    private fun fetchAirlines(): List<Airline>? {
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.reference-data.example")
            .appendPath("ServicesFetchAirlinesAction.do")

        val url = builder.build().toString()
        return downloadAirlines(url)
    }

    private fun downloadAirlines(url: String): List<Airline>? {
        val httpClient = OkHttpClient()

        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(url)

        val request = requestBuilder.build()

        try {

            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.byteStream()?.let {

                        val airlines = AirlineXmlParser.parseAirlines(it)
                        // An empty parse is treated as a failed fetch and returns null, so nothing
                        // is saved.
                        return if (airlines.isEmpty()) {
                            Log.d("BaggageLocatorSDK", "Airlines fetch failed")
                            null
                        } else {
                            filterExcludedAirlines(airlines)
                        }

                    }
                }
            }
        } catch (e: Exception) {
            Log.e("BaggageLocatorSDK", "Failed to load airlines", e)
        }

        // Reached on a non-success status, a missing body, or a caught exception.
        return null
    }

    /**
     * Copies the list through addIfAbsent, then keeps only airlines whose code is not in
     * excludedCodes; for example, codes [X, OA, Y] come out as [X, Y] in the same order.
     */
    private fun filterExcludedAirlines(airlines: List<Airline>): List<Airline> {
        val airlineList = arrayListOf<Airline>()
        for (airline in airlines) {
            airlineList.addIfAbsent(airline)
        }
        val filteredList = arrayListOf<Airline>()

        for (airline in airlineList) {
            if (!excludedCodes.contains(airline.code)) {
                filteredList.add(airline)
            }
        }

        return filteredList
    }

    /**
     * Runs on the main thread, and a null result from any failed path becomes onFailure.
     */
    override fun onPostExecute(result: List<Airline>?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onFailure()
        }
    }

    companion object {
        // Airline codes left out of the fetched list.
        private val excludedCodes = arrayListOf("OA")
    }
}
