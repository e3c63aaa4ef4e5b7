/*
 * Closes the name-mismatch alert when its button is pressed; a null dialog is ignored.
 */
package com.telletra.navigator.biometrics.view

import android.content.DialogInterface

internal object NameMismatchDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
