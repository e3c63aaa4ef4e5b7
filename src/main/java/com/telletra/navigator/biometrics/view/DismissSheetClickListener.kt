/*
 * Closes the bottom sheet given at construction, whichever view was clicked.
 */
package com.telletra.navigator.biometrics.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissSheetClickListener(private val sheet: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.dismiss()
    }

}
