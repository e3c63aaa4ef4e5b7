/*
 * Shows the user's airlines as a selectable list and returns the chosen consent options to the
 * screen that opened it. Callers launch it through start, which packs the selected and registered
 * option lists as Serializable extras; onCreate unpacks them into an AirlineConsentPresenter. The
 * presenter then calls back through the RecoveryView methods to show the list, toggle the progress
 * bar, show a load error, or select or clear every row. Pressing back or the home arrow puts the
 * presenter's current selection into the result before the activity finishes.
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
import com.telletra.navigator.biometrics.presenter.AirlineConsentPresenter
import com.telletra.navigator.biometrics.view.enrollment.RecoveryView
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.profile.view.AirlineAdapter
import com.telletra.navigator.registration.AirlineWithRegistration
import kotlinx.android.synthetic.main.activity_member_airlines.*

class ConsentAirlinesActivity : BaseActivity(), RecoveryView {

    companion object {
        /**
         * The two lists travel as Serializable extras under the keys onCreate reads, and the
         * outcome reaches the caller's onActivityResult with this requestCode.
         */
        fun start(activity: Activity,
                  selectedAirlines: ArrayList<ConsentOption>,
                  registeredAirlines: ArrayList<ConsentOption>,
                  requestCode: Int) {
            val intent = Intent(activity, ConsentAirlinesActivity::class.java)
            intent.putExtra("extraSelectedAirlines", selectedAirlines)
            intent.putExtra("extraRegisteredAirlines", registeredAirlines)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Lazy, so the presenter is built on first use rather than during construction; every access
    // goes through presenter.value.
    private val presenter = lazy { AirlineConsentPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_airlines)

        txtTitle.visibility = View.GONE

        // Initialize presenter
        if (intent != null && intent.hasExtra("extraSelectedAirlines")) {
            // The selection is passed on only when the extra exists; otherwise the presenter keeps
            // whatever selection it starts with.
            presenter.value.setSelectedConsentOptions(intent.getSerializableExtra("extraSelectedAirlines")
                    as ArrayList<ConsentOption>)
        }
        presenter.value.registerAirlines(intent.getSerializableExtra("extraRegisteredAirlines")
                as ArrayList<ConsentOption>)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_consent_airlines, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // The menu item does not touch the list itself; it hands the action to the presenter's
            // prepareConsent.
            R.id.action_select_all -> {
                presenter.value.prepareConsent()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Only the counts are compared: 3 registered and 3 selected gives the un-select-all title,
        // while 3 and 2 gives select-all.
        menu?.findItem(R.id.action_select_all)?.title =
                getString(if (presenter.value.getRegisteredAirlines().size ==
                        presenter.value.selectedConsentOptions.size) {
                    R.string.profile_menu_un_select_all
                } else {
                    R.string.profile_menu_select_all
                })
        return super.onPrepareOptionsMenu(menu)
    }

    private fun returnSelectedAirlines() {
        val returnIntent = Intent()
        // The selection goes back under the same key the caller used as input, so it can be read
        // back the same way.
        returnIntent.putExtra("extraSelectedAirlines", presenter.value.selectedConsentOptions)
        setResult(Activity.RESULT_OK, returnIntent)
    }

    override fun onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnSelectedAirlines()
        super.onBackPressed()
    }

    override fun showCodeField() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideCodeField() {
        progressBar.visibility = View.GONE
    }

    override fun showRecoveryDone() {
        // Clear selected airlines
        rvAirlines.adapter?.let { (it as AirlineAdapter).clearSelected() }
    }

    override fun showRecoveryOptions(list: List<AirlineWithRegistration>) {
        rvAirlines.visibility = View.VISIBLE
        vwError.visibility = View.GONE

        // Recycler view
        rvAirlines.layoutManager = LinearLayoutManager(this)
        // Each row toggle is forwarded to the presenter, and the new adapter starts with the
        // presenter's current selection, so a rebuilt list keeps its checks.
        rvAirlines.adapter = AirlineAdapter(list,
                true,
                { (presenter.value::toggleAirline).invoke(it) }).apply {
            this.addSelectedOptions(presenter.value.selectedConsentOptions)
        }

    }

    override fun showResendPrompt() {
        // Does nothing if no adapter has been attached yet.
        rvAirlines.adapter?.let { (it as AirlineAdapter).selectAllRegistered() }
    }

    override fun showVerifying() {
        rvAirlines.visibility = View.GONE


        // Swaps the list for an error panel with a cloud icon and a load-failure message; the
        // retry button is given a listener that ignores clicks.
        vwError?.let {
            it.visibility = View.VISIBLE
            imgIcon.setImageResource(R.drawable.ic_cloud)
            txtMessage.setText(R.string.profile_member_airlines_error_load_airlines)
            btnRetry.setOnClickListener(EmptyClickListener)
        }
    }
}
