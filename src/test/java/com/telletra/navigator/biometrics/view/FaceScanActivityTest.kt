/*
 * Exercises FaceScanActivity's two exits when the face engine is not available. View ids come from
 * the biometric SDK's R and messages from the app's R. Both tests expect the activity to finish
 * with RESULT_CANCELED and read the last toast for the formatted error text.
 */
package com.telletra.navigator.biometrics.view

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zenlabex.biometric.sdk.LICENSE_ERROR
import com.zenlabex.biometric.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Selfie step without the face engine (its licence is refused here): cancelling on the welcome
 * screen closes the step with the failure message, starting the scan closes it with the capture
 * error.
 */
@RunWith(RobolectricTestRunner::class)
class FaceScanActivityTest {

    @Test
    fun `cancelling on the welcome screen goes back to the hub with the failure message`() {
        val activity = Robolectric.buildActivity(FaceScanActivity::class.java).setup().get()
        // Runs the work the activity posted during setup before the welcome screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_screen).visibility)

        activity.findViewById<TextView>(R.id.button_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // The expected text is face_scan_error formatted with -302.
        assertEquals(String.format(activity.getString(com.telletra.navigator.R.string.face_scan_error), -302),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `starting the scan without the face engine goes back to the hub with the capture error`() {
        // Unlike the first test, camera permission is granted before the activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(FaceScanActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<Button>(R.id.button_start_scan).performClick()
        // The lifecycle is run through to destroy and the looper idled before the result and the
        // toast are read. The expected code is the SDK's LICENSE_ERROR.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(String.format(activity.getString(com.telletra.navigator.R.string.face_capture_error), LICENSE_ERROR),
            ShadowToast.getTextOfLatestToast())
    }
}
