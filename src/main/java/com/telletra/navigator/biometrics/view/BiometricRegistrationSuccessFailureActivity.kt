/*
 * Shows the outcome of biometric registration, switching from the success layout to the failure
 * layout when the result extra is false. "Home" restarts HomeActivity as the sole task. "Try
 * again" returns RESULT_OK to the caller, which started this screen for a result.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.home.view.HomeActivity
import kotlinx.android.synthetic.main.activity_biometric_registration_success_failure.*

class BiometricRegistrationSuccessFailureActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_biometric_registration_success_failure)

        intent?.let {
            // A missing extra defaults to false, so the failure layout is shown.
            val success = it.getBooleanExtra(EXTRA_RESULT, false)
            if (!success) {
                include_success.visibility = View.GONE
                include_fail.visibility = View.VISIBLE
            }
        }

        btnHomeScreen.setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java).apply {
                // Clearing the task drops every earlier activity, leaving HomeActivity at the
                // root.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }

        btnBiometricTryAgain.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val EXTRA_RESULT = "extra_result"

        fun start(context: Activity, success: Boolean, requestCode: Int) {
            context.startActivityForResult(Intent(context, BiometricRegistrationSuccessFailureActivity::class.java).apply {
                putExtra(EXTRA_RESULT, success)
            }, requestCode)
        }
    }
}
