/*
 * Keeps one process-wide configuration: initialize stores the application context, client id,
 * client secret and host in a new instance, then starts airline and airport loading. The loading
 * callbacks discard both success and failure, so callers learn nothing about whether loading
 * worked. Every getter reads the current instance and throws NullPointerException until initialize
 * has run, so initialize must come before any getter, including the context lookup
 * ReferenceDataStore makes when it is first built.
 */
package app.res

import android.annotation.SuppressLint
import android.content.Context
import airline.task.AirlineLoader
import airline.task.AirportLoader
import com.telletra.baggagelocator.data.model.Airline
import com.telletra.baggagelocator.data.model.Airport

class SdkConfig {
    
    /**
     * Set only inside initialize, so it is always assigned on any instance that the getters can
     * reach.
     */
    private lateinit var context: Context
    private var clientId: String = ""
    private var clientSecret: String = ""
    private var host: String = "api-nonprod-qa.example"

    companion object {
        /**
         * A context is held in a static field here, but initialize stores only the application
         * context, which lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SdkConfig? = null

        fun initialize(
            context: Context, 
            clientId: String,
            clientSecret: String,
            host: String = "api-nonprod-qa.example"
        ) {
            // Each call builds a fresh instance and replaces the previous one, so calling
            // initialize again overwrites all four values.
            instance = SdkConfig().apply {
                this.context = context.applicationContext
                this.clientId = clientId
                this.clientSecret = clientSecret
                this.host = host
            }

            // Loading starts only after instance is assigned, so any getter called while loading
            // sees the new values.
            loadAirlines()
            loadAirports()
        }

        /**
         * Both callbacks ignore their results, so loaded data is not handed back here and failures
         * are silent.
         */
        private class EmptyAirlinesCallback : AirlineLoader.AirlineCallback {
            override fun onFailure() {} 
            override fun onSuccess(airlines: List<Airline>) {}
        }

        private fun loadAirlines() {
            AirlineLoader.loadAirlines(EmptyAirlinesCallback())
        }

        private class EmptyAirportsCallback : AirportLoader.AirportCallback {
            override fun onFailure() {} 
            override fun onSuccess(airports: List<Airport>) {}
        }

        private fun loadAirports() {
            AirportLoader.loadAirports(EmptyAirportsCallback())
        }

        /**
         * All four getters share this pattern: a missing instance becomes an exception rather than
         * a null return.
         */
        fun getContext(): Context {
            return instance?.context 
                ?: throw NullPointerException("BaggageLocatorSDK is not initialized")
        }

        fun getHost(): String {
            return instance?.host 
                ?: throw NullPointerException("Host is null")
        }

        fun getClientId(): String {
            return instance?.clientId 
                ?: throw NullPointerException("ClientId is null")
        }

        fun getClientSecret(): String {
            return instance?.clientSecret 
                ?: throw NullPointerException("ClientSecret is null")
        }
    }
}
