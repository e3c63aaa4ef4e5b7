/*
 * Drives the PIN-definition screen through its keypad. The enter helper presses one digit key per
 * character, presses submit if it is enabled, then idles the looper. The test checks that five
 * digits leave submit disabled and that a confirmation that does not match shows a toast and goes
 * back to the first prompt. A matching pair must finish the screen with the PIN in its result.
 */
package com.telletra.navigator.biometrics

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.view.BiometricsDefinePinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BiometricsDefinePinActivityTest {
    /**
     * Indexed by digit, so keys[3] is the button for 3.
     */
    private val keys = intArrayOf(R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
        R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9)

    private fun Activity.enter(pin: String) {
        // Subtracting the character '0' turns a digit character into its index; for example, '7'
        // minus '0' is 7.
        pin.forEach { findViewById<Button>(keys[it - '0']).performClick() }
        // a disabled key cannot be pressed
        findViewById<ImageButton>(R.id.keySubmit).takeIf { it.isEnabled }?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `a six digit PIN entered twice is returned, a mismatch starts over`() {
        val activity = Robolectric.buildActivity(BiometricsDefinePinActivity::class.java).setup().get()
        val prompt = activity.findViewById<TextView>(R.id.message)
        assertEquals(activity.getString(R.string.biometric_pin_code_set_message), prompt.text.toString())

        activity.enter("12345")
        // After five digits submit is still disabled, so the helper above did not press it.
        assertFalse(activity.findViewById<ImageButton>(R.id.keySubmit).isEnabled)
        // The sixth digit enables submit, and the click moves the screen to the confirmation
        // prompt.
        activity.findViewById<Button>(R.id.key6).performClick()
        activity.findViewById<ImageButton>(R.id.keySubmit).performClick()
        assertEquals(activity.getString(R.string.biometric_pin_code_confirm_message), prompt.text.toString())

        activity.enter("654321")
        assertEquals(activity.getString(R.string.biometric_pin_code_confirm_error_message), ShadowToast.getTextOfLatestToast())
        // After a mismatch the screen asks for a new PIN from the start instead of a second try at
        // confirming.
        assertEquals(activity.getString(R.string.biometric_pin_code_set_message), prompt.text.toString())
        assertFalse(activity.isFinishing)

        // The first call sets the PIN and the second confirms it; both press submit through the
        // helper.
        activity.enter("246810")
        activity.enter("246810")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("246810", shadowOf(activity).resultIntent.getStringExtra("pinCode"))
    }
}
