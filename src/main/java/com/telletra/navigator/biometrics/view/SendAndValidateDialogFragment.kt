/*
 * Shows the progress bar layout as a full-screen, translucent dialog without a title bar that the
 * user cannot dismiss.
 */
package com.telletra.navigator.biometrics.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.telletra.navigator.R

class SendAndValidateDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and taps outside are ignored, so the fragment closes only when code
        // dismisses it.
        isCancelable = false
        return inflater.inflate(R.layout.layout_progress_bar, container, false)
    }
}
