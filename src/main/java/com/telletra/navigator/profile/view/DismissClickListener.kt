/*
 * Dialog click listener that only dismisses the dialog, shared as one instance through
 * dismissListener.
 */
package com.telletra.navigator.profile.view

import android.content.DialogInterface

internal class DismissClickListener private constructor() : DialogInterface.OnClickListener {

    companion object {
        val dismissListener = DismissClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
