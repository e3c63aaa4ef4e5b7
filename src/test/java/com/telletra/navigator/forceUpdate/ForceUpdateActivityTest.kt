/*
 * Checks that tapping the force-update button starts a view intent for the app's market page.
 */
package com.telletra.navigator.forceUpdate

import android.content.Intent
import android.widget.Button
import com.telletra.navigator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForceUpdateActivityTest {

    @Test
    fun `the update button opens the app's store page`() {
        val activity = Robolectric.buildActivity(ForceUpdateActivity::class.java).setup().get()

        activity.findViewById<Button>(R.id.buttonForceUpdate).performClick()

        // Robolectric queues started intents instead of launching them, and nextStartedActivity
        // takes the next one off that queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=com.telletra.navigator", started.dataString)
    }
}
