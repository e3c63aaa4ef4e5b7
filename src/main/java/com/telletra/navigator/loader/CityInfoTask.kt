/*
 * Resolves city information for one airport code on a background thread. The local repository is
 * tried first; if it has nothing stored, a web service is called, and a successful response is
 * parsed and saved locally. onPostExecute then reports on the main thread to the optional callback
 * through onLoaded or onNotFound.
 */
package com.telletra.navigator.loader

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.web.ResponseParser
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.model.CityInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.InputStream

/**
 * AsyncTask to load a city information using it's airport code.
 */
class CityInfoTask(
    private val airportCode: String,
    private val callback: CityInfoLoader.CityInfoCallback?
) : AsyncTask<Void?, Void?, CityInfo?>() {
    override fun doInBackground(vararg params: Void?): CityInfo? {
        val localRepository: LocalRepository = LocalRepository.instance
        val info: CityInfo? = localRepository.getCityInfo(airportCode)

        // A stored entry is returned as is. That includes one whose city name is the text null,
        // which onPostExecute later treats as not found.
        return info ?: fetchFromNetwork()
    }

    private fun fetchFromNetwork(): CityInfo? {
        try {
            val uriBuilder: Uri.Builder = Uri.Builder()
            uriBuilder.scheme("https")
                .authority("www1.telletra.com")
                .appendPath("ServicesCityInformationAction.do")
                .appendQueryParameter("airportCode", airportCode)
            val url = uriBuilder.build().toString()

            val cityInfoHttpClient: OkHttpClient = OkHttpClient()
            val request: Request = Request.Builder()
                .url(url)
                .build()
            // execute blocks until the response arrives, which is why this is only called from
            // doInBackground.
            val response: Response = cityInfoHttpClient.newCall(request).execute()
            // use closes the response on every path, including the early return inside it. A
            // failed status or a missing body falls through to null.
            response.use { if (response.isSuccessful) {
                val body: ResponseBody? = response.body
                val responseBody: InputStream? = body?.byteStream()
                if (responseBody != null) {
                    val cityInfo: CityInfo = ResponseParser.parseCityInfo(responseBody)
                    LocalRepository.instance.saveCityInfo(cityInfo)
                    return cityInfo
                }
            } }
        } catch (e: Exception) {
            Log.e("TelleTra", "Error loading City Info", e)
        }

        return null
    }

    override fun onPostExecute(cityInfo: CityInfo?) {
        // A city name equal to the four-letter string null counts as missing data, so it reaches
        // onNotFound just like a null result.
        if (cityInfo != null && !(cityInfo.cityName == "null")) {
            callback?.onLoaded(cityInfo)
        } else {
            callback?.onNotFound()
        }
    }
}
