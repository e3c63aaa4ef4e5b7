/*
 * Shows one of three sections of the layout, chosen by the "OPEN" string extra, with a matching
 * title. Two of the sections also get a matching background. Six buttons each log their own
 * analytics event and open FfpListActivity with an "OPEN" extra that names the button's target.
 * The toolbar home item acts as back.
 */
package com.telletra.navigator.ffp.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.util.AnalyticsTracker

class EarnMilesOrPointActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_miles_or_point)
        // One of the branches below always replaces this title.
        setTitle(R.string.earn_miles_or_points)
        // A missing extras bundle or a missing key gives an empty string, which falls through to
        // the default branch.
        val openData = intent.extras?.getString("OPEN") ?: ""
        if (openData == "BENEFITS_AND_PRIVILEGES") {
            setTitle(R.string.benefits_and_privileges)
            findViewById<LinearLayout>(ViewIds.layoutBenefitsAndPrivileges).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundResource(R.drawable.benefits_and_privileges)
        } else if (openData == "REDEEM_MILES_OR_POINTS") {
            setTitle(R.string.redeem_miles_or_points)
            findViewById<LinearLayout>(ViewIds.layoutRedeemMilesPoints).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundResource(R.drawable.redeem_miles_or_points)
        } else {
            setTitle(R.string.earn_miles_or_points)
            findViewById<LinearLayout>(ViewIds.layoutEarnMilesPoints).visibility = View.VISIBLE
        }

        // Listeners are attached to all six buttons whichever section is visible. Each tap creates
        // a new AnalyticsTracker and logs its event before starting FfpListActivity.
        findViewById<Button>(ViewIds.btnHowManyMilesGet).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapHowManyMilesDoIGet")
            val intent = Intent(this, FfpListActivity::class.java)
            // FfpListActivity receives the choice under the same "OPEN" key that this activity
            // reads from its own intent.
            intent.putExtra("OPEN", "HOW_MANY_MILES_DO_I_GET")
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.btnForgotToAddMyNumber).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapForgotToAddMyNumber")
            val intent = Intent(this, FfpListActivity::class.java)
            intent.putExtra("OPEN", "FORGOT_TO_ADD_MY_NUMBER")
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.btnBookYourFlightAward).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapBookYourFlightAward")
            val intent = Intent(this, FfpListActivity::class.java)
            intent.putExtra("OPEN", "BOOK_YOUR_FLIGHT_AWARD")
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.btnBookYourUpgrade).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapBookYourUpgrade")
            val intent = Intent(this, FfpListActivity::class.java)
            intent.putExtra("OPEN", "BOOK_YOUR_UPGRADE")
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.btnCheckYourStatus).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapCheckYourStatus")
            val intent = Intent(this, FfpListActivity::class.java)
            intent.putExtra("OPEN", "CHECK_YOUR_STATUS")
            startActivity(intent)
        }
        findViewById<Button>(ViewIds.btnSignUpForProgram).setOnClickListener {
            AnalyticsTracker().trackEvent("and_didTapSignUpForAProgram")
            val intent = Intent(this, FfpListActivity::class.java)
            intent.putExtra("OPEN", "SIGN_UP_FOR_A_PROGRAM")
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers onBackPressed, but the call still falls through to super, and
        // super's result is returned for every item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
