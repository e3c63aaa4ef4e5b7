/*
 * Lists the member's airlines and, when one is picked, confirms before calling startApp with that
 * airline's package name and schema. onCreate asks RecentFlightsPresenter, which holds this
 * activity as its QuestionsView, to load the data. showAirlines fills the list, with
 * showAirlineDialog as each row's callback. showEmptyState shows an error panel whose retry button
 * repeats the same load.
 */
package com.telletra.navigator.profile.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.registration.AirlineWithRegistration
import com.telletra.navigator.profile.presenter.RecentFlightsPresenter
import com.telletra.navigator.profile.view.security.QuestionsView
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.startApp

class MemberAirlinesActivity : BaseActivity(), QuestionsView {
    private val presenter: RecentFlightsPresenter by lazy {
        RecentFlightsPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_airlines)

        presenter.loadFlights()
    }

    private fun showAirlineDialog(airlineWithReg: AirlineWithRegistration) {
        // These are copied into local vals so that the null check below lets both be used as
        // non-null String. If either is null, no dialog appears.
        val packageName: String? = airlineWithReg.packageName
        val schema: String? = airlineWithReg.schema

        if (schema != null && packageName != null) {
            val code = airlineWithReg.airline.code
            // Airline code "LX" gets its own titled alert with OK and cancel buttons. OK starts
            // the app and then dismisses the dialog.
            if (code == "LX") {
                alert(
                        R.string.profile_member_airlines_lx_title,
                        R.string.profile_member_airlines_lx_message,
                        R.string.alert_ok, { dialog, _ ->
                    startApp(packageName, schema)
                    dialog.dismiss()
                }, R.string.biometric_forget_pin_cancel, DismissListener)
            } else {
                // Every other airline gets one message naming it, with an OK action that starts
                // the app.
                val message = getString(R.string.profile_member_airlines_message, airlineWithReg.airline.name)
                val okButtonMassage = getString(R.string.alert_ok)
                alert(message, okButtonMassage) {
                    startApp(packageName, schema)
                }
            }
        }
    }

    override fun showAirlines(airlines: List<AirlineWithRegistration>) {
        findViewById<TextView>(ViewIds.txtTitle).visibility = View.VISIBLE

        findViewById<RecyclerView>(ViewIds.rvAirlines).visibility = View.VISIBLE
        findViewById<View>(ViewIds.vwError).visibility = View.GONE

        // A new layout manager and adapter are set on every call, so a reload replaces the whole
        // list.
        findViewById<RecyclerView>(ViewIds.rvAirlines).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rvAirlines).adapter = AirlineAdapter(airlines, false, this::showAirlineDialog)
    }

    override fun showEmptyState() {
        findViewById<TextView>(ViewIds.txtTitle).visibility = View.GONE

        findViewById<RecyclerView>(ViewIds.rvAirlines).visibility = View.GONE
        // The icon, message and retry action are set only when the error view exists. Retry calls
        // the same presenter load as onCreate.
        findViewById<View>(ViewIds.vwError)
                ?.let { view ->
                    view.visibility = View.VISIBLE

                    findViewById<ImageView>(ViewIds.imgIcon)
                            .setImageResource(R.drawable.ic_cloud)
                    findViewById<TextView>(ViewIds.txtMessage)
                            .setText(R.string.profile_member_airlines_error_load_airlines)
                    findViewById<Button>(ViewIds.btnRetry)
                            .setOnClickListener {
                                presenter.loadFlights()
                            }
                }
    }

    /**
     * A stateless singleton, shared by every alert that uses it as the cancel action; it only
     * closes the dialog.
     */
    private object DismissListener :DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, id: Int) {
            dialog!!.dismiss()
        }

    }
}
