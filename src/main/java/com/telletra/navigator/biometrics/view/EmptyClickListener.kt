/*
 * A single shared click listener that ignores every click.
 */
package com.telletra.navigator.biometrics.view

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // No ops
    }
}
