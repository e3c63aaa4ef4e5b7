/*
 * Drives the passenger and cabin-class dialogs from Dialogs on a Robolectric activity, then reads
 * the outcome through the callbacks they were given and through the dialog's own state. Each test
 * opens one dialog, fetches it with ShadowDialog.getLatestDialog, changes its widgets and clicks
 * btnApply, so the dialog under test must be the last one shown when that lookup runs.
 */
package com.telletra.navigator.dialog

import android.app.Dialog
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import com.telletra.navigator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Logs each callback as a short string in call order, so a single list assertion checks both
     * which callbacks fired and in what sequence.
     */
    private class Passengers : PassengerCallback {
        val events = mutableListOf<String>()
        override fun onConfirm(adult: Int, child: Int, infant: Int) { events += "confirm $adult $child $infant" }
        override fun onDismiss() { events += "dismiss" }
        override fun onLimitExceeded() { events += "limit" }
        override fun onInfantExceedsAdult() { events += "infants" }
    }

    @Test
    fun `the passenger dialog refuses more than nine seats and more infants than adults`() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val callback = Passengers()
        Dialogs.showPassengerDialog(activity, callback, 1, 0, 0)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Spinner positions stand for counts, as position 1 reads back as the one adult passed in
        // above, and every pick ends with an Apply click.
        fun pick(adults: Int, children: Int, infants: Int) {
            dialog.findViewById<AppCompatSpinner>(R.id.spinAdult).setSelection(adults)
            dialog.findViewById<AppCompatSpinner>(R.id.spinChild).setSelection(children)
            dialog.findViewById<AppCompatSpinner>(R.id.spinInfant).setSelection(infants)
            dialog.findViewById<Button>(R.id.btnApply).performClick()
        }
        assertEquals(1, dialog.findViewById<AppCompatSpinner>(R.id.spinAdult).selectedItemPosition)
        // 5 + 5 = 10 seats goes over nine and reports limit; then 3 infants against 2 adults
        // reports infants, and neither of these closes the dialog.
        pick(5, 5, 0)
        pick(2, 0, 3)
        assertTrue(dialog.isShowing)
        // 2 + 7 = 9 seats is accepted with 2 infants on top, so infants are left out of the
        // nine-seat count, and the confirm closes the dialog.
        pick(2, 7, 2)
        assertEquals(listOf("limit", "infants", "confirm 2 7 2"), callback.events)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `the cabin dialog opens on the stored class and hands back the label picked`() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked = ""
        Dialogs.showCabinClassDialog(activity, object : ClassTypeCallback {
            override fun onSelect(classType: String) { picked = classType }
            override fun onDismiss() {}
        }, "PremiumEconomy")
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<RadioButton>(R.id.rbPreEconomy).isChecked)
        dialog.findViewById<RadioButton>(R.id.rbFirst).performClick()
        dialog.findViewById<Button>(R.id.btnApply).performClick()
        assertEquals("First", picked)
    }
}
