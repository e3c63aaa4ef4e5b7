/*
 * Collects an ID in the edtFfid field and hands it to PinLoginActivity. A text watcher enables
 * Continue only while the whole text has the expected format.
 */
package com.telletra.navigator.profile.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity

class FfpInputActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ffid_input)
        findViewById<EditText>(ViewIds.edtFfid).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // matches requires the whole text to fit: two ASCII letters, then nine digits. For
                // example "AB123456789" enables the button, while "AB12345678" or "AB123456789X"
                // disables it.
                val enabled = Regex("[a-zA-Z]{2}\\d{9}").matches(s)
                findViewById<Button>(ViewIds.btnContinue).isEnabled = enabled

            }

        })
        // Setting the text runs the watcher, so the button's starting state is computed from an
        // empty field and begins disabled.
        findViewById<EditText>(ViewIds.edtFfid).setText("")
        findViewById<Button>(ViewIds.btnContinue).setOnClickListener {
            val edtFfid:EditText = findViewById(ViewIds.edtFfid)
            // Sends the typed text and an empty second argument; the button can only be clicked
            // while the text matches.
            PinLoginActivity.launch(this, edtFfid.text.toString(), "")
        }
    }
}
