package com.telletra.navigator.biometrics.view

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zenlabex.biometric.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Selfie step on a camera that gives no frames: the scan waits on the capture view, cancel goes
 * back to the welcome screen, and cancelling there closes the step with the failure message.
 */
@RunWith(RobolectricTestRunner::class)
class FaceScanActivityTest {

    @Test
    fun `a scan without frames is cancelled back to the hub with the failure message`() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(FaceScanActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_screen).visibility)

        activity.findViewById<Button>(R.id.button_start_scan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.face_scan_screen).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.welcome_screen).visibility)
        assertFalse(activity.isFinishing)

        activity.findViewById<TextView>(R.id.button_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_screen).visibility)
        assertFalse(activity.isFinishing)

        activity.findViewById<TextView>(R.id.button_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(String.format(activity.getString(com.telletra.navigator.R.string.face_scan_error), -302),
            ShadowToast.getTextOfLatestToast())
    }
}
