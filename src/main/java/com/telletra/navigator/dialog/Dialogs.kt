/*
 * Builds and shows two selection dialogs, one for passenger counts and one for cabin class. Both
 * are placed near the top of the screen by applyDialogLayout and report through callback
 * interfaces. The passenger dialog preselects the spinner entries matching the current counts and
 * checks the chosen counts on Apply before calling onConfirm. The cabin dialog maps the current
 * class label to a radio button and, on Apply, returns the checked button's text. Cancel calls
 * onDismiss and closes either dialog.
 */
package com.telletra.navigator.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatSpinner

import com.telletra.navigator.R
import com.telletra.navigator.ViewIds

object Dialogs {

    fun showPassengerDialog(context: Context, callback: PassengerCallback, adult: Int, child: Int, infant: Int) {
        val dialog = Dialog(context, R.style.AppTheme_DialogTheme)
        dialog.setContentView(R.layout.dialog_passenger_view)
        applyDialogLayout(dialog, context)

        val spinAdult = dialog.findViewById<AppCompatSpinner>(ViewIds.spinAdult)!!
        val spinChild = dialog.findViewById<AppCompatSpinner>(ViewIds.spinChild)!!
        val spinInfant = dialog.findViewById<AppCompatSpinner>(ViewIds.spinInfant)!!

        (spinAdult.adapter as ArrayAdapter<String>).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
            // Spinner entries are matched as the count padded with two spaces on each side, so an
            // adult count of 2 looks up "  2  ".
            spinAdult.setSelection(getPosition("  $adult  "))
        }
        (spinChild.adapter as ArrayAdapter<String>).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinChild.setSelection(getPosition("  $child  "))
        }
        (spinInfant.adapter as ArrayAdapter<String>).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinInfant.setSelection(getPosition("  $infant  "))
        }

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            callback.onDismiss()
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.btnApply).setOnClickListener {
            // Trimming removes the padding before parsing, so "  3  " becomes 3.
            val na = (spinAdult.getSelectedItem() as String).trim().toInt()
            val nc = (spinChild.getSelectedItem() as String).trim().toInt()
            val ni = (spinInfant.getSelectedItem() as String).trim().toInt()

            // Adults and children together may not exceed nine
            if (na + nc > 9) {
                // A failed check keeps the dialog open so the counts can be changed. The total is
                // tested first, so 8 adults, 2 children and 9 infants fire only onLimitExceeded.
                callback.onLimitExceeded()
            } else if (ni > na) {
                callback.onInfantExceedsAdult()
            } else {
                callback.onConfirm(na, nc, ni)
                // Only a passing selection closes the dialog here.
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    /**
     * Places the dialog near the top of the screen without dimming what lies behind it.
     */
    private fun applyDialogLayout(dialog: Dialog, context: Context) {
        val window = dialog.window!!
        val params = window.attributes
        params.gravity = Gravity.TOP
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Integer arithmetic puts the top edge one eighth down the display, so a 1920-pixel-tall
        // display gives an offset of 240.
        params.y = 1 * wm.defaultDisplay.height / 8
        // Clears only the dim-behind bit and leaves every other window flag as it was.
        params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = params
    }

    fun showCabinClassDialog(context: Context, callback: ClassTypeCallback, classType: String) {
        val dialog = Dialog(context, R.style.AppTheme_DialogTheme)
        dialog.setContentView(R.layout.dialog_cabin_class)
        applyDialogLayout(dialog, context)

        val rg = dialog.findViewById<RadioGroup>(R.id.rgClassType)

        // The label is compared with localized string resources. Any label that matches none of
        // them falls back to the economy button.
        val checkedId = when (classType) {
            context.getString(R.string.premium_economy_without_space) -> R.id.rbPreEconomy
            context.getString(R.string.class_type_business) -> R.id.rbBusiness
            context.getString(R.string.class_type_first) -> R.id.rbFirst
            else -> R.id.rbEconomy
        }
        rg.check(checkedId)

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            callback.onDismiss()
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.btnApply).setOnClickListener {
            // The result is the checked button's visible text, so callers receive a display label
            // and not a resource id.
            val rbt = dialog.findViewById<RadioButton>(rg.checkedRadioButtonId)
            callback.onSelect(rbt.text.toString())
            dialog.dismiss()
        }

        dialog.show()
    }

}
