/*
 * Keeps one process-wide SDK instance, created by init, that holds the application context and two
 * service configurations. Static getters hand these out and throw a NullPointerException until
 * init has run. init also starts airline and airport loads with no listener, so their results are
 * dropped. The other calls pass straight through to their repositories without reading the
 * instance, but LocalRepository's database needs getContext, so init must come first.
 */
package app.caltarix

import android.annotation.SuppressLint
import android.content.Context
import app.flight.xml.AirlineRepository
import app.flight.xml.AirportRepository
import app.flight.xml.EmailAlertRepository
import app.flight.xml.FlightStatusRepository
import com.telletra.caltarix.data.model.Airline
import com.telletra.caltarix.data.model.Airport
import com.telletra.caltarix.data.model.EmailAlertRequest
import java.util.Date

class CaltaRixSdk {
    companion object CaltaRixSdkCompanion {
        @SuppressLint("StaticFieldLeak")
        private var instance: CaltaRixSdk? = null

        /**
         * Calling init again replaces the previous instance and starts both loads again. The
         * instance is assigned before the loads begin, so any getter reached during them sees the
         * new values.
         */
        fun init(
            context: Context,
            flightStatusServiceConfiguration: ServiceConfig,
            emailAlertServiceConfiguration: ServiceConfig
        ) {
            val sdk = CaltaRixSdk()
            // The application context is stored instead of the one passed in, so the static
            // instance does not hold a shorter-lived context such as an activity.
            sdk.context = context.applicationContext
            sdk.flightStatusConfig = flightStatusServiceConfiguration
            sdk.emailAlertConfig = emailAlertServiceConfiguration
            instance = sdk
            registerAirlinesCallback(null)
            registerAirportsCallback(null)

        }

        /**
         * This is a direct pass-through and does not check whether init has run.
         */
        fun fetchFlightStatus(flightNumber: String, airlineCode: String, departureDate: Date, callback: FlightStatusRepository.Callback) {
            FlightStatusRepository.fetchFlightStatus(flightNumber, airlineCode, departureDate, callback)
        }

        fun getContext(): Context {
            // This is true only before init, since init sets the lateinit context before it
            // publishes the instance.
            if (instance?.context == null) {
                throw NullPointerException("CaltaRixSDK is not initialized")
            }
            return instance!!.context
        }

        /**
         * Each call starts a new AirlineRepository.load and forwards its outcome. A null callback,
         * as passed by init, still runs the load but drops the result.
         */
        fun registerAirlinesCallback(callback: AirlineRepository.Callback?) {
            AirlineRepository.load(object : AirlineRepository.Callback {
                override fun onSuccess(airlines: List<Airline>) {
                    callback?.onSuccess(airlines)
                }

                override fun onFailure() {
                    callback?.onFailure()
                }
            })
        }

        /**
         * Like the airline version, each call starts a new load, and a null callback ignores both
         * success and failure.
         */
        fun registerAirportsCallback(callback: AirportRepository.Callback?) {
            AirportRepository.load(object : AirportRepository.Callback {
                override fun onSuccess(airports: List<Airport>) {
                    callback?.onSuccess(airports)
                }

                override fun onFailure() {
                    callback?.onFailure()
                }
            })
        }

        /**
         * Any action the caller set is overwritten with REGISTER, both on the submitted request
         * and on the caller's own object.
         */
        fun submitEmailAlert(emailAlertRequest: EmailAlertRequest, callback: EmailAlertRepository.Callback) {
            emailAlertRequest.action = EmailAlertRequest.Action.REGISTER
            EmailAlertRepository.submitEmailAlert(emailAlertRequest, callback)
        }

        fun getEmailAlertClientId(): String {
            // ServiceConfig fields are non-null Strings, so this check, like those in the other
            // seven getters, fails only when init has not run.
            if (instance?.emailAlertConfig?.clientId == null) {
                throw NullPointerException("Email Alert service clientId is null")
            }
            return instance?.emailAlertConfig!!.clientId
        }

        fun getEmailAlertClientSecret(): String {
            if (instance?.emailAlertConfig?.clientSecret == null) {
                throw NullPointerException("Email Alert service clientSecret is null")
            }
            return instance?.emailAlertConfig!!.clientSecret
        }


        fun getEmailAlertHost(): String {
            if (instance?.emailAlertConfig?.host == null) {
                throw NullPointerException("Email Alert service host is null")
            }
            return instance?.emailAlertConfig!!.host
        }

        fun getEmailAlertScheme(): String {
            if (instance?.emailAlertConfig?.scheme == null) {
                throw NullPointerException("Email Alert service scheme is null")
            }
            return instance?.emailAlertConfig!!.scheme
        }

        fun getFlightStatusClientId(): String {
            if (instance?.flightStatusConfig?.clientId == null) {
                throw NullPointerException("Flight status service clientId is null")
            }
            return instance?.flightStatusConfig!!.clientId
        }


        fun getFlightStatusClientSecret(): String {
            if (instance?.flightStatusConfig?.clientSecret == null) {
                throw NullPointerException("Flight status service clientSecret is null")
            }
            return instance?.flightStatusConfig!!.clientSecret
        }

        fun getFlightStatusHost(): String {
            if (instance?.flightStatusConfig?.host == null) {
                throw NullPointerException("Flight status service host is null")
            }
            return instance?.flightStatusConfig!!.host
        }

        fun getFlightStatusScheme(): String {
            if (instance?.flightStatusConfig?.scheme == null) {
                throw NullPointerException("Flight status service scheme is null")
            }
            return instance?.flightStatusConfig!!.scheme
        }
    }

    /**
     * The context is set only in init and read only through getContext.
     */
    private lateinit var context: Context

    private var emailAlertConfig: ServiceConfig? = null

    private var flightStatusConfig: ServiceConfig? = null
}

class ServiceConfig(
        val clientId: String,
        val clientSecret: String,
        val scheme: String,
        val host: String
)
