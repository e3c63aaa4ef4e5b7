/*
 * A fragment that shows one flight's tracking map and a form to sign up for email alerts about
 * that flight. When the activity is created, it reads the flight details from its arguments. It
 * asks a FlightAlertPresenter to look up the flight status and wires the form's listeners. The
 * presenter reports back through the FlightStatusView methods, which switch the views among the
 * loading, map and error states. The send button is enabled only while the email field has
 * non-blank text and the terms box is checked.
 */
package com.telletra.navigator.caltarix.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.FlightStatus
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.caltarix.alert.FlightAlertPresenter
import com.telletra.navigator.caltarix.view.status.FlightStatusView
import com.telletra.navigator.settings.view.WebViewActivity
import com.telletra.navigator.util.AppConstants
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog
import java.util.Date

// Constants for keys passed to arguments

class CaltaRixFragment : Fragment(), FlightStatusView {

    companion object {

        private const val ARG_FLIGHT_NUMBER = "arg.flight.number"
        private const val ARG_AIRLINE_CODE = "arg.airline.code"
        private const val ARG_DEPARTURE_AIRPORT_CODE = "arg.departureairport.code"
        private const val ARG_ARRIVAL_AIRPORT_CODE = "arg.arrivalairport.code"
        private const val ARG_DEPARTURE_DATE = "arg.departure.date"

        /**
         * The nullable date is stored as a Serializable. onActivityCreated reads it back with a
         * cast to Date, and the other values are plain strings.
         */
        fun createInstance(flightNumber : String, airlinesCode: String, departureAirportCode: String, date : Date?, arrivalAirportCode : String): CaltaRixFragment {
            val fragment = CaltaRixFragment()
            val bundle = Bundle()
            bundle.putString(ARG_FLIGHT_NUMBER, flightNumber)
            bundle.putString(ARG_AIRLINE_CODE, airlinesCode)
            bundle.putString(ARG_DEPARTURE_AIRPORT_CODE, departureAirportCode)
            bundle.putSerializable(ARG_DEPARTURE_DATE, date)
            bundle.putString(ARG_ARRIVAL_AIRPORT_CODE, arrivalAirportCode)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Built on first use, which happens in onActivityCreated, with this fragment as the view that
     * receives its callbacks.
     */
    private val presenter: FlightAlertPresenter by lazy {
        FlightAlertPresenter(this)
    }

    /**
     * Evaluated once and then cached. If the fragment has no activity at first access, the cached
     * value stays null and every later show or dismiss does nothing.
     */
    private val progressDialog : Dialog? by lazy {
        activity?.run {
            getProgressDialog()
        }

    }

    /**
     * Dismisses the progress dialog and then shows the couldn't-subscribe alert. The isAdded check
     * skips all of this when the fragment is detached.
     */
    override fun hideProgress() {
        if (isAdded) {
            progressDialog?.dismiss()
            activity?.run {
                alert(R.string.flight_tracker_email_alerts_couldnt_subscribe, R.string.alert_ok)
            }
        }

    }

    /**
     * Loading state: only the progress bar and the loading text are visible, while the header,
     * error text and map are hidden.
     */
    override fun showEmptyState() {
        if (isAdded) {
            requireView().findViewById<TextView>(ViewIds.textCaltaRixHeader)!!.visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.progressBar)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.textLoading)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.textErrorLoading)!!.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.mapImageView)!!.visibility = View.GONE
        }
    }

    /**
     * Shows the email validation label. Any edit to the email field hides it again through the
     * onTextChanged handler in setupListeners.
     */
    override fun showError() {
        requireView().findViewById<TextView>(ViewIds.textEmailValidationError)!!.visibility = View.VISIBLE
    }

    override fun showProgress() {
        progressDialog?.show()
    }

    /**
     * Shows the success label and makes the send button INVISIBLE, so it keeps its space in the
     * layout.
     */
    override fun showNoFlights() {
        if (isAdded) {
            progressDialog?.dismiss()
            requireView().findViewById<TextView>(ViewIds.textEmailAlertsSuccess)!!.visibility = View.VISIBLE
            requireView().findViewById<Button>(ViewIds.sendUpdatesBtn)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Switches to the map state and loads the map of the first status only; first() throws
     * NoSuchElementException on an empty list.
     */
    override fun showFlightStatuses(flightStatusList: List<FlightStatus>) {
        if (isAdded) {
            requireView().findViewById<TextView>(ViewIds.textCaltaRixHeader)!!.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(ViewIds.progressBar)!!.visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.textLoading)!!.visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.textErrorLoading)!!.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.mapImageView)!!.visibility = View.VISIBLE
            val status = flightStatusList.first()
            var mapUrl = status.mapUrl
            if (!mapUrl.startsWith("http")) {
                mapUrl = "https:$mapUrl"
            }
            Log.d("Flight Tracker", "mapUrl = $mapUrl")
            val requestCreator = Picasso.get().load(mapUrl)
            // Scales 320 by 256 by 1.25, giving a 400 by 320 pixel image.
            requestCreator.resize((320*1.25).toInt(), (256*1.25).toInt())
            requestCreator.into(requireView().findViewById<ImageView>(ViewIds.mapImageView)!!)

        }
    }

    /**
     * Error state: only the error text is visible.
     */
    override fun showFlightStatusError(apiError: APIError) {
        if (isAdded) {
            requireView().findViewById<TextView>(ViewIds.textCaltaRixHeader)!!.visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.progressBar)!!.visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.textLoading)!!.visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.textErrorLoading)!!.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.mapImageView)!!.visibility = View.GONE
        }
    }


    /**
     * Runs only when the arguments include a flight number; missing strings default to "". The
     * view from onCreateView already exists here, so setupListeners can look up its widgets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = arguments
        if (bundle != null && bundle.containsKey(ARG_FLIGHT_NUMBER)) {
            presenter.searchFlightStatus(bundle.getString(ARG_FLIGHT_NUMBER, ""), bundle.getString(ARG_AIRLINE_CODE, ""),
                    bundle.getSerializable(ARG_DEPARTURE_DATE) as Date, bundle.getString(ARG_DEPARTURE_AIRPORT_CODE, ""),
                    bundle.getString(ARG_ARRIVAL_AIRPORT_CODE, ""))

            setupListeners(bundle.getString(ARG_FLIGHT_NUMBER, ""),
                    bundle.getString(ARG_AIRLINE_CODE, ""),
                    bundle.getString(ARG_DEPARTURE_AIRPORT_CODE, ""),
                    bundle.getSerializable(ARG_DEPARTURE_DATE) as Date)
        }

    }

    /**
     * Passes the container only for layout parameters; the fragment framework attaches the view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_flight_tracker, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The flight details are captured by the send button's listener, so a subscription uses the
     * same values as the status search.
     */
    private fun setupListeners(flightNumber: String, airlineCode: String, departureAirportCode: String, date: Date) {
        requireView().findViewById<EditText>(ViewIds.caltaRixEmail)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit hides the validation error and recomputes whether the send button is
            // enabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextView>(ViewIds.textEmailValidationError)!!.visibility = View.GONE
                updateSendButtonState()
            }
        })

        // Toggling the terms box recomputes the send button state in the same way as editing the
        // email.
        requireView().findViewById<CheckBox>(ViewIds.checkboxTerms)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            updateSendButtonState()
        }



        requireView().findViewById<TextView>(ViewIds.textTermsAndConditions)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the terms URL in WebViewActivity, using the terms title string.
                activity?.startActivity(WebViewActivity.createUrlIntent(requireContext(), getString(R.string.flight_tracker_terms_and_conditions), AppConstants.termsUrl))
            }
        })

        requireView().findViewById<Button>(ViewIds.sendUpdatesBtn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The email is trimmed before it is handed to the presenter, matching the trimmed
                // check in updateSendButtonState.
                presenter.subscribeEmailAlert(requireView().findViewById<EditText>(ViewIds.caltaRixEmail)!!.text.toString().trim(),
                        flightNumber, airlineCode, departureAirportCode, date)
            }
        })
    }

    private fun updateSendButtonState() {
        val caltaRixEmailText = requireView().findViewById<EditText>(ViewIds.caltaRixEmail)!!.text.toString()
        requireView().findViewById<Button>(ViewIds.sendUpdatesBtn)!!.isEnabled = caltaRixEmailText.trim().isNotEmpty()
                        && requireView().findViewById<CheckBox>(ViewIds.checkboxTerms)!!.isChecked
    }
}
