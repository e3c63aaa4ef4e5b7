/*
 * Base activity for the registration screens. It reads the UserData parcel from the launch intent,
 * or shows a toast and finishes when the extra is missing. Its launch helper packs that same
 * extra, so screens started through it can read their user data.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.common.view.BaseActivity

import org.parceler.Parcels

open class BiometricsRegistrationBaseActivity : BaseActivity() {
    /**
     * Starts as an empty UserData, so it stays non-null when the extra is missing; only this class
     * can replace it.
     */
    protected var userData: UserData? = UserData()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("branch.io_userData")) {
            userData = Parcels.unwrap<UserData>(intent.getParcelableExtra("branch.io_userData"))
        } else {
            Toast.makeText(this, R.string.biometric_onboarding_error_no_user_data,
                Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    companion object {
        /**
         * The request code defaults to 0; CLEAR_TOP reuses an existing instance of the target in
         * the task and closes the activities above it.
         */
        fun launch(activity: Activity, clazz: Class<*>, userData: UserData, requestCode: Int = 0) {
            val intent = Intent(activity, clazz)
            intent.apply {
                putExtra("branch.io_userData", Parcels.wrap(userData))
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
