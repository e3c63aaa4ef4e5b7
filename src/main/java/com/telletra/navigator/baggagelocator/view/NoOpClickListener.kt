/*
 * Supplies a dialog click listener that ignores every click.
 */
package com.telletra.navigator.baggagelocator.view

import android.content.DialogInterface

internal class NoOpClickListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // do nothing...
    }

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val NO_OP = NoOpClickListener()
    }
}
