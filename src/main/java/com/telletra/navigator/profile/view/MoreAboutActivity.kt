/*
 * Shows one explanatory step of biometric onboarding. The "info" intent extra picks the action bar
 * title, description, picture and tips text. The four known values are consent, scan, selfie and
 * create, and each sets the same four views, so one layout serves every step. The title inside the
 * moreInfo block is hidden in all cases.
 */
package com.telletra.navigator.profile.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity

class MoreAboutActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_about)

        // Inside with, findViewById runs on the moreInfo view, so only the txtTitle within that
        // block is hidden.
        with(findViewById<View>(ViewIds.moreInfo)) {
            findViewById<TextView>(ViewIds.txtTitle).visibility = View.GONE
        }

        val info: String? = intent.getStringExtra("info")
        // There is no else branch. A missing extra or any other value leaves the layout's own text
        // and image and the default title.
        when(info) {
            "consent" -> {
                supportActionBar?.let { actionBar ->
                    actionBar.setTitle(R.string.biometric_onboarding_text)
                }
                findViewById<TextView>(ViewIds.txtDescription).setText(R.string.biometric_onboarding_description)
                findViewById<ImageView>(ViewIds.imgViewPhoto).setImageDrawable(getDrawable(R.drawable.ic_security))
                findViewById<TextView>(ViewIds.txtViewTips).setText(R.string.biometric_onboarding_tips)
            }
            "scan" -> {
                supportActionBar?.let { actionBar ->
                    actionBar.setTitle(R.string.biometric_onboarding_scan_passport_text)
                }
                findViewById<TextView>(ViewIds.txtDescription).setText(R.string.biometric_onboarding_scan_description)
                findViewById<ImageView>(ViewIds.imgViewPhoto).setImageDrawable(getDrawable(R.drawable.ic_scan_document))
                findViewById<TextView>(ViewIds.txtViewTips).setText(R.string.biometric_onboarding_scan_tips)
            }
            "selfie" -> {
                supportActionBar?.let { actionBar ->
                    actionBar.setTitle(R.string.biometric_onboarding_selfie_text)
                }
                findViewById<TextView>(ViewIds.txtDescription).setText(R.string.biometric_onboarding_selfie_description)
                findViewById<ImageView>(ViewIds.imgViewPhoto).setImageDrawable(getDrawable(R.drawable.ic_scan_biometrics))
                findViewById<TextView>(ViewIds.txtViewTips).setText(R.string.biometric_onboarding_selfie_tips)
            }
            "create" -> {
                supportActionBar?.let { actionBar ->
                    actionBar.setTitle(R.string.biometric_onboarding_pin_text)
                }
                findViewById<TextView>(ViewIds.txtDescription).setText(R.string.biometric_onboarding_pin_description)
                findViewById<ImageView>(ViewIds.imgViewPhoto).setImageDrawable(getDrawable(R.drawable.ic_codepin))
                findViewById<TextView>(ViewIds.txtViewTips).setText(R.string.biometric_onboarding_pin_tips)
            }
        }
    }
}
