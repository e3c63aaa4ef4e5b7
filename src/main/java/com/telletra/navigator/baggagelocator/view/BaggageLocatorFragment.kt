/*
 * Collects a bag tag number, flight number, departure date and airline for a baggage search and
 * passes each value to BaggageLocatorPresenter. The presenter calls back through LocatorListener
 * to fill the airline list, open a date picker, write the date text, toggle the locate button and
 * open the summary screen. Launch values come from the arguments that newInstance builds, and they
 * are pushed into the form only after the field listeners exist. A tag number can also come from a
 * barcode scanner, which is reached through a camera permission check and an activity result.
 */
package com.telletra.navigator.baggagelocator.view

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telletra.baggagelocator.view.BarcodeScannerActivity
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.baggagelocator.presenter.BaggageLocatorPresenter
import com.telletra.navigator.baggagelocator.view.callbacks.LocatorListener
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.util.TapThrottle
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.hideKeyboard
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.showPermissions
import com.telletra.navigator.util.snackbar
import fr.ganfra.materialspinner.MaterialSpinner
import java.util.Date

class BaggageLocatorFragment : Fragment(), LocatorListener {
    /**
     * Created on first use, with this fragment passed in as the listener it reports back to.
     */
    private val presenter by lazy { BaggageLocatorPresenter(this) }
    /**
     * These request codes let onRequestPermissionsResult and onActivityResult tell their own
     * replies apart from any others.
     */
    private val cameraPermissionRequestCode = 101
    private val barcodeRequestCode = 102

    companion object {
        private const val BUNDLE_PARAM_BAG_TAG_NUMBER = "bag_tag_number"
        private const val BUNDLE_PARAM_DEPARTURE_DATE = "departure_date"
        private const val BUNDLE_PARAM_FLIGHT_NUMBER = "flight_number"
        private const val BUNDLE_PARAM_CALLING_AIRLINE = "calling_airline"

        /**
         * A null date is left out of the bundle entirely, so getDepartureDate and setupToolbar can
         * test whether the key is present; null strings are stored and read back as null.
         */
        fun newInstance(bagTagNumber: String?, departureDate: Date?, flightNumber: String?, callingAirline: String?) =
                BaggageLocatorFragment().apply {
                    arguments = Bundle().apply {
                        putString(BUNDLE_PARAM_BAG_TAG_NUMBER, bagTagNumber)
                        departureDate?.let { putSerializable(BUNDLE_PARAM_DEPARTURE_DATE, it) }
                        putString(BUNDLE_PARAM_FLIGHT_NUMBER, flightNumber)
                        putString(BUNDLE_PARAM_CALLING_AIRLINE, callingAirline)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(getString(R.string.baggage_locator_title))
        return inflater.inflate(R.layout.fragment_baggage_locator_form, container, false)
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so every requireView call in the
     * setup methods below finds it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolbar()
        initForm()
        setupScanButton()
        setupLocateButton()
    }

    /**
     * Replaces the spinner adapter with the given list. When the calling-airline argument matches
     * an airline code, that airline is preselected and passed to the presenter. The spinner
     * position is one past the list index, so an airline at list index 2 is set at position 3. An
     * empty list or a code with no match leaves the selection as it is.
     */
    override fun showAirlines(airlines: List<Airline>) {
        if (!isAdded) return
        val adapter = ArrayAdapter(requireContext(), R.layout.item_spinner, airlines)
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        view?.findViewById<MaterialSpinner>(ViewIds.baggageLocatorAirlinesSpinner)?.adapter = adapter

        getCallingAirline()?.let { callingAirlineCode ->
            if (airlines.isNotEmpty()) {
                airlines.firstOrNull { it.code == callingAirlineCode }?.let { airline ->
                    requireView().findViewById<MaterialSpinner>(ViewIds.baggageLocatorAirlinesSpinner)!!.setSelection(airlines.indexOf(airline) + 1)
                    presenter.setCallingAirline(airline.code)
                }
            }
        }
    }

    override fun onFlightSelected(bagTagNumber: String, departureDate: Date, flightNumber: String, callingAirline: String) {
        // Opens the summary screen with the four values the presenter hands back.
        startActivity(BaggageSummaryActivity.createIntent(requireActivity(), bagTagNumber, departureDate, flightNumber, callingAirline))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only replies under barcodeRequestCode are handled here. A successful reply without the
     * barcode extra writes an empty string, which clears the tag field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != barcodeRequestCode) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // handle result of barcode scanner
        if (resultCode == Activity.RESULT_OK && data != null) {
            val barcodeValue = data.getStringExtra("extra.barcode.value")
            setTagNumber(barcodeValue ?: "")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != cameraPermissionRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // handle result of permission request for camera feature
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchBarcodeScanner()
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
            // A denial without a rationale flag means the system no longer asks; offer app settings.
            showCameraSettingsAlert()
        }
    }


    /**
     * Opens a date picker at the given date and sends the picked year, zero-based month and day
     * back to the presenter; cancelling the dialog sends nothing.
     */
    override fun onPositionChanged(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (!isAdded) return
        DatePickerDialog(requireActivity(), DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            presenter.setDate(year, monthOfYear, dayOfMonth)
        }, year, monthOfYear, dayOfMonth).apply {
            setCancelable(true)
            show()
        }
    }

    /**
     * Writes the given text into the departure date field; that field has no text watcher, so this
     * only changes what is shown.
     */
    override fun onError(date: String) {
        if (!isAdded) return
        requireView().findViewById<EditText>(ViewIds.baggageLocatorDepartureDate)!!.setText(date)
    }

    /**
     * Shows the airlines error message as a snackbar anchored on the form's scroll view.
     */
    override fun onClose() {
        if (!isAdded) return
        requireContext().snackbar(requireView().findViewById<ScrollView>(ViewIds.baggageLocatorFormContainer)!!, R.string.baggage_locator_airlines_error)
    }

    /**
     * Disables the locate button so no further search can be submitted until refresh enables it
     * again.
     */
    override fun showLoading() {
        if (!isAdded) return
        requireView().findViewById<Button>(ViewIds.locateBaggageBtn)!!.isEnabled = false
    }

    override fun refresh() {
        if (!isAdded) return
        requireView().findViewById<Button>(ViewIds.locateBaggageBtn)!!.isEnabled = true
    }

    /**
     * The text watchers are attached before the argument values are written, so each setText below
     * also reaches the presenter through them. The cursor is moved to the end of a prefilled tag,
     * for example after 10 characters for a 10-character tag.
     */
    private fun initForm() {
        setupTagNumberField()
        setupFlightNumberField()
        setupDepartureDateField()
        setupAirlineSpinner()

        getDepartureDate()?.let { presenter.setDate(it) }
        getBagTagNumber()?.let {
            requireView().findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.setText(it)
            requireView().findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.setSelection(it.length)
        }
        getFlightNumber()?.let { requireView().findViewById<EditText>(ViewIds.baggageLocatorFlightNumber)!!.setText(it) }
    }

    private fun setupToolbar() {
        // A departure date argument hides the toolbar. Without one, the toolbar becomes the action
        // bar, and the cast throws unless the host is an AppCompatActivity.
        val hasDateParam = arguments?.containsKey(BUNDLE_PARAM_DEPARTURE_DATE) == true
        if (hasDateParam) {
            requireView().findViewById<Toolbar>(ViewIds.toolbar)!!.visibility = View.GONE
        } else {
            (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar)!!)
        }
    }

    private fun setupLocateButton() {
        requireView().findViewById<Button>(ViewIds.locateBaggageBtn)!!.setOnClickListener {
            // Taps that TapThrottle reports as throttled are dropped here, as in the scan and date
            // field listeners.
            if (TapThrottle.isThrottled())
                return@setOnClickListener
            locateBaggage()
        }
    }

    private fun locateBaggage() {
        presenter.submitSearch()
    }

    private fun setupScanButton() {
        requireView().findViewById<TextView>(ViewIds.scanBarcodeBtn)!!.setOnClickListener {
            if (TapThrottle.isThrottled())
                return@setOnClickListener
            requestCameraAndScan()
        }
    }

    private fun setupDepartureDateField() {
        requireView().findViewById<EditText>(ViewIds.baggageLocatorDepartureDate)!!.setOnClickListener { _ ->
            if (TapThrottle.isThrottled())
                return@setOnClickListener
            // The keyboard is hidden through the tag field before the presenter is asked for the
            // date picker.
            requireView().findViewById<EditText>(ViewIds.baggageLocatorTagNumber)?.let { hideKeyboard(it) }
            presenter.showDatePicker()
        }
    }

    private fun getBagTagNumber() = arguments?.getString(BUNDLE_PARAM_BAG_TAG_NUMBER)
    /**
     * Checking the key first makes an absent date return null; a present value is cast to Date and
     * would throw if anything else were stored under that key.
     */
    private fun getDepartureDate() = arguments?.takeIf { it.containsKey(BUNDLE_PARAM_DEPARTURE_DATE) }?.let { it.getSerializable(BUNDLE_PARAM_DEPARTURE_DATE) as Date }
    private fun getFlightNumber() = arguments?.getString(BUNDLE_PARAM_FLIGHT_NUMBER)
    private fun getCallingAirline() = arguments?.getString(BUNDLE_PARAM_CALLING_AIRLINE)

    private fun setupTagNumberField() {
        requireView().findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.setBagTagNumber(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    /**
     * Writing the field fires the tag watcher, so the presenter receives the new value as well.
     */
    private fun setTagNumber(newValue: String) {
        if (!isAdded) return
        view?.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)?.setText(newValue)
        view?.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)?.setSelection(newValue.length)
    }

    private fun setupFlightNumberField() {
        requireView().findViewById<EditText>(ViewIds.baggageLocatorFlightNumber)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.setFlightNumber(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun setupAirlineSpinner() {
        requireView().findViewById<MaterialSpinner>(ViewIds.baggageLocatorAirlinesSpinner)!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A null view or a negative position skips the event, and an item that is not an
                // Airline becomes null through the safe cast and is ignored.
                if (view != null && position >= 0) {
                    // hide keyboard to display spinner
                    this@BaggageLocatorFragment.view?.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)?.let { hideKeyboard(it) }
                    val airline = requireView().findViewById<MaterialSpinner>(ViewIds.baggageLocatorAirlinesSpinner)!!.adapter.getItem(position) as? Airline
                    airline?.let { presenter.setCallingAirline(it.code) }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        })
        // An empty adapter is installed before loading starts; with no airlines, the
        // calling-airline preselection in showAirlines is skipped.
        showAirlines(ArrayList())
        presenter.loadAirlines()
    }

    /**
     * With the permission already granted, the scanner opens at once. Otherwise, when the system
     * sets no rationale flag the permission is requested, and when it does set one the settings
     * alert is shown.
     */
    fun requestCameraAndScan() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchBarcodeScanner()
            return
        }

        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
            // ask permission for camera feature
            requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            return
        }

        showCameraSettingsAlert()
    }

    /**
     * The positive button opens the app's permission settings through showPermissions, and the
     * negative button does nothing.
     */
    private fun showCameraSettingsAlert() {
        requireActivity().alert(
                R.string.alert_camera_access_title,
                R.string.alert_camera_access_barcode_msg,
                R.string.open_settings_button_text,
                DialogInterface.OnClickListener { _, _ ->
                    requireActivity().showPermissions()
                },
                R.string.alert_dont_allow,
                NoOpClickListener.NO_OP
        )
    }

    /**
     * The scanned value comes back through onActivityResult under barcodeRequestCode.
     */
    private fun launchBarcodeScanner() {
        startActivityForResult(Intent(activity, BarcodeScannerActivity::class.java), barcodeRequestCode)
    }
}
