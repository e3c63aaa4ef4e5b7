/*
 * Base activity for PIN entry: it inflates the keypad layout and forwards each PIN submitted on
 * the KeypadView to the subclass's onPinSubmitted.
 */
package com.telletra.navigator.biometrics.view

import android.os.Bundle
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity

abstract class PinActivity : BaseActivity() {

    private val submitListener = object : KeypadView.OnSubmitListener {
        override fun onSubmit(submission: String) {
            onPinSubmitted(submission)
        }
    }

    abstract fun onPinSubmitted(pin: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        // The listener is attached after setContentView, because findViewById needs the inflated
        // layout.
        findViewById<KeypadView>(ViewIds.pinView).onSubmitListener = submitListener
    }
}
