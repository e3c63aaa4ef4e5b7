/*
 * Lets the user pick airports from a list and hands the chosen ConsentOption list back to the
 * calling activity. The start helper passes the current selection and the registered airports as
 * serializable extras. onCreate seeds the presenter's selection and then asks it to load airports.
 * The presenter drives the screen through the EnrollmentView callbacks, which rebuild the adapter,
 * toggle the progress bar, show an error toast, or change the selection. Taps flow back to the
 * presenter through the adapter callback. On back, presenter.selectedOptions is returned with
 * RESULT_OK.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.AirportConsentPresenter
import com.telletra.navigator.biometrics.view.enrollment.EnrollmentView
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.registration.AirportWithRegistration
import com.telletra.navigator.util.showToast
import kotlinx.android.synthetic.main.activity_available_airports.*

class AvailableAirportsActivity : BaseActivity(), EnrollmentView {

    // Built lazily on first access, so the SDK is created only when onCreate first touches the
    // presenter.
    private val presenter: AirportConsentPresenter by lazy { AirportConsentPresenter(this, BiometricsSdkProvider.createSdk(this), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_available_airports)

        title = getString(R.string.biometric_available_airports)

        rvAvailableAirports.layoutManager = LinearLayoutManager(this)

        intent?.let {
            // The selection is seeded before loadAirports, so it is already in place whenever
            // showItems reads presenter.selectedOptions.
            if (it.hasExtra(EXTRA_SELECTED_AIRPORTS)) {
                val selectedAirports = (intent.extras?.getSerializable(EXTRA_SELECTED_AIRPORTS) as ArrayList<ConsentOption>?) ?: ArrayList()
                presenter.setSelectedOptions(selectedAirports)
            }
        }
        // A missing extra yields an empty list rather than null.
        val registeredAirports = (intent.getSerializableExtra(EXTRA_REGISTERED_AIRPORTS) as ArrayList<ConsentOption>?) ?: ArrayList()
        presenter.loadAirports(registeredAirports)
    }

    override fun showItems(airports: List<AirportWithRegistration>) {
        rvAvailableAirports.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on every call and preselected from the presenter; each tap is
        // routed to presenter.toggleAirport.
        rvAvailableAirports.adapter = AirportAdapter(airports, true) {
            with(this) { presenter.toggleAirport(it) }
        }.apply {
            selectAirports(presenter.selectedOptions)
        }
    }

    // Selects every entry with a registration on the current adapter; the safe cast makes this a
    // no-op before any adapter is set.
    override fun showEmpty() {
        (rvAvailableAirports.adapter as AirportAdapter?)?.selectAllWithRegistration()
    }

    // Shows the progress bar.
    override fun showRetry() {
        progressBar.visibility = View.VISIBLE
    }

    // Hides the progress bar.
    override fun hideKeyboard() {
        progressBar.visibility = View.GONE
    }

    // Reports an airport loading failure as a toast.
    override fun showNext() {
        showToast(this, getString(R.string.biometric_available_airports_list_error_loading))
    }

    override fun clearSelection() {
        (rvAvailableAirports.adapter as AirportAdapter?)?.clearSelection()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_clear_airports, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_select_all -> {
                // The select-all action defers to the presenter, which decides whether to select
                // or clear.
                presenter.confirmSelection()
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Only sizes are compared: with 3 registered and 3 selected the title reads un-select all,
        // otherwise select all.
        menu?.findItem(R.id.action_select_all)?.title =
            getString(
                if (presenter.getRegisteredAirports().size == presenter.selectedOptions.size)
                    R.string.profile_menu_un_select_all
                else R.string.profile_menu_select_all
            )
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity. Both hardware back and the
        // home menu item pass through here.
        sendResult()
        super.onBackPressed()
    }

    private fun sendResult() {
        val data = Intent().apply {
            putExtra(EXTRA_SELECTED_AIRPORTS, presenter.selectedOptions)
        }
        setResult(Activity.RESULT_OK, data)
    }

    companion object {

        const val EXTRA_SELECTED_AIRPORTS = "extraSelectedAirports"
        const val EXTRA_REGISTERED_AIRPORTS = "extraRegisteredAirports"

        fun start(activity: Activity, selectedAirports: ArrayList<ConsentOption>, registeredAirports: ArrayList<ConsentOption>, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, AvailableAirportsActivity::class.java).apply {
                    putExtra(EXTRA_SELECTED_AIRPORTS, selectedAirports)
                    putExtra(EXTRA_REGISTERED_AIRPORTS, registeredAirports)
                },
                requestCode
            )
        }
    }
}
