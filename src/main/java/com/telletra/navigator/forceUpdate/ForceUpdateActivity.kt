package com.telletra.navigator.forceUpdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.telletra.navigator.R

/**
 * Shown when the stored minimum supported version is above this app's version (started by
 * App.checkForceUpdate and by the onboarding splash). It only offers the way to the store page.
 */
class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)

        findViewById<Button>(R.id.buttonForceUpdate).setOnClickListener {
            openStorePage()
        }
    }

    private fun openStorePage() {
        // Same order as util.startApp: the store app first, its web page when no app handles market: URIs.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
