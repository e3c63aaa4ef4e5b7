/*
 * Singleton click handler that just closes the dialog it is given; a null dialog throws.
 */
package com.telletra.navigator.biometrics.view

import android.content.DialogInterface

object AlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
