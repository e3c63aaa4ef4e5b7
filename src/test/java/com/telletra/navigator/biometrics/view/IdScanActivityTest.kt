/*
 * Builds IdScanActivity with StandInServer running and checks the welcome screen and its start
 * button. It then starts the scan and waits for the activity to finish with a toast. View ids come
 * from the biometric SDK's R and the message from the app's R.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zenlabex.biometric.sdk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/**
 * Passport step: the welcome screen offers the scan; the scan prepares the database, sends the
 * licence, is refused by the reader core, and the step closes with the no-document message.
 */
@RunWith(RobolectricTestRunner::class)
class IdScanActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    @Test
    fun `passport scan refused by the licence returns to the hub with a message`() {
        val controller = Robolectric.buildActivity(IdScanActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.welcome_screen).visibility)
        val scan = activity.findViewById<Button>(R.id.button_start_scan)
        // isShown is true only when the button bar and every other ancestor are visible, not just
        // the button.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_bar_container).visibility)
        assertTrue(scan.isShown)

        scan.performClick()
        val end = System.currentTimeMillis() + 20000
        // Idles the looper every 20 ms for up to 20 s until the activity finishes.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the loop runs anything posted together with the finish before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // The expected text is id_image_no_document formatted with -200.
        assertEquals(String.format(activity.getString(com.telletra.navigator.R.string.id_image_no_document), -200),
            ShadowToast.getTextOfLatestToast())
    }
}
