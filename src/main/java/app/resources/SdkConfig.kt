package app.resources

import android.annotation.SuppressLint
import android.content.Context
import app.sdk.service.AirportService

class SdkConfig {

    private var clientId: String = ""
    private var clientSecret: String = ""
    private var host: String = "gateway.example"

    private lateinit var context: Context


    companion object {

        /**
         * init stores only the application context, never the context passed in.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SdkConfig? = null

        /**
         * Initializes the SDK configuration.
         * @param context the context; its application context is stored.
         * @param clientId the client ID for the SDK.
         * @param clientSecret the client secret for the SDK.
         * @param host the host address.
         */

        fun init(context: Context, clientId: String, clientSecret: String, host: String) {
            // Each init builds a fresh instance and replaces the previous one entirely.
            val sdkConfig = SdkConfig()
            sdkConfig.apply {
                // Keeps the application context so the static instance holds no Activity or
                // Service.
                this.context = context.applicationContext
                this.clientId = clientId
                this.clientSecret = clientSecret
                this.host = host
            }
            instance = sdkConfig
        }

        /**
         * Retrieves the client ID from the initialized SDK configuration.
         * The SDK must be initialized before calling this method.
         * @return the client ID as a String.
         * @throws NullPointerException if the client ID is null.
         */
        fun getClientId(): String {
            // Throws only before init; values are non-null afterwards, so an empty string is
            // returned unchanged.
            return instance?.clientId ?: throw NullPointerException("ClientId is null")
        }

        /**
         * Retrieves the client secret from the initialized SDK configuration.
         * The SDK must be initialized before calling this method.
         * @return the client secret as a String.
         * @throws NullPointerException if the client secret is null.
         */
        fun getClientSecret(): String {
            return instance?.clientSecret ?: throw NullPointerException("ClientSecret is null")
        }

        /**
         * Retrieves the application context from the initialized SDK configuration.
         * The SDK must be initialized before calling this method.
         * @return the application Context.
         * @throws NullPointerException if the application context is null.
         */
        fun getContext(): Context {
            // The instance is set only after context is assigned, so this lateinit read never
            // fails once init ran.
            return instance?.context ?: throw NullPointerException("GoldTrackSDK is not initialized")
        }

        /**
         * Retrieves the host from the initialized SDK configuration.
         * The SDK must be initialized before calling this method.
         * @return the host as a String.
         * @throws NullPointerException if the host is null.
         */
        fun getHost(): String {
            return instance?.host ?: throw NullPointerException("Host is null")
        }

        /**
         * Fetches airport information based on the airport code and calling airline.
         *
         * This method passes the request on to the [AirportService].
         *
         * @param airportCode The code of the airport.
         * @param callingAirline The calling airline.
         * @param callback The callback to handle the response or error.
         */
        fun fetchAirport(
            airportCode: String,
            callingAirline: String,
            callback: AirportService.AirportCallback
        ) {
            // Delegates directly and does not check whether init was called.
            AirportService.AirportRequests.fetchAirport(airportCode, callingAirline, callback)
        }
    }


}
