/*
 * Dismisses the alert whose button was pressed; a null dialog is ignored.
 */
package com.telletra.navigator.biometrics.view

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
