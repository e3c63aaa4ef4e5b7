package app.util

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

object DialogHelper {

    /**
     * A non-cancelable dialog holding only a spinning progress bar; callers show and dismiss it.
     */
    fun create(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(ProgressBar(activity))
        dialog.setCancelable(false)
        return dialog
    }
}
