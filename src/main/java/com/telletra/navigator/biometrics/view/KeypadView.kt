package com.telletra.navigator.biometrics.view

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telletra.navigator.R
import com.telletra.navigator.Styleables
import com.telletra.navigator.ViewIds
import kotlin.properties.Delegates

/*
passcode has as its input a 4 - 10 digit decimal password.

internal flow of data is:

1/ caller gets KeypadView which displays with display empty
2/ as digits are input by User the internal variable [pin] is appended to (or [pin] deleted from)
3/ UI checks a box for each digit
4/ when the submit key is pressed, [onSubmitListener] is called with passcode input from User

API:
    1/ set passcode length via [pinSize] property
    2/ set label/display text via [inputText] property
    3/ get password input via [onSubmitListener]
*/

class KeypadView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * number of digits expected in pin code
     */
    var pinSize: Int = 6
        set(value) {
            // Values outside 1..10 are ignored and the previous size is kept.
            if (value in 1..10) {
                field = value
                rebuildPinFields()
            }
        }

    /**
     * callback invoked for [OnSubmitListener.onSubmit]
     */
    var onSubmitListener: OnSubmitListener? = null

    /**
     * set displayed [inputText]
     */
    var inputText: String
        get() = findViewById<TextView>(ViewIds.message).text.toString()
        set(value) { findViewById<TextView>(ViewIds.message).text = value }

    // Listen for onSubmit results.
    interface OnSubmitListener {
        fun onSubmit(pin: String)
    }

    private val keyIds = arrayOf(
        R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
        R.id.key7, R.id.key8, R.id.key9)

    private var vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Every assignment redraws the UI. For example, with pinSize 6 and pin "123", boxes 0-2 are
     * checked, back is enabled, submit is disabled and digit keys are enabled. At length 6 the
     * digit keys disable and submit enables.
     */
    private var pin: String by Delegates.observable("") { _, _, new ->
        for (i in 0 until pinSize) {
            (findViewById<LinearLayout>(ViewIds.pinField).getChildAt(i) as CheckBox).isChecked = i < new.length
        }
        findViewById<ImageButton>(ViewIds.keyBack).isEnabled = new.isNotEmpty()
        findViewById<ImageButton>(ViewIds.keySubmit).isEnabled = new.length >= pinSize
        for (key in keyIds) {
            findViewById<Button>(key).isEnabled = new.length < pinSize
        }
    }

    private val keyListener = View.OnClickListener { view ->

        // Short click vibration effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ uses VibrationEffect; older devices use the deprecated millisecond overload.
            // Both give a 10 ms pulse.
            vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(10)
        }

        when (view.id) {
            in keyIds -> {
                if (pin.length < pinSize) {
                    // Appends the button label, which bindKeys sets to its index, so key3 appends
                    // "3".
                    pin += (view as Button).text
                }
            }
            R.id.keyBack -> {
                // Back is enabled only while pin is non-empty, so this drops exactly one trailing
                // digit.
                pin = pin.substring(0, pin.length - 1)
            }
            R.id.keySubmit -> {
                // Submit is enabled only once pin length reaches pinSize.
                onSubmitListener?.onSubmit(pin)
            }
        }
    }

    fun setPinCode(pin: String) {
        // Assigning through the delegate keeps the checkboxes and key states in step.
        this.pin = pin
    }

    /*
     * Load xml view, read styled attributes, rebuild internal pin view
    */
    init {
        inflate(context, R.layout.view_keypad, this)

        // Index 0 is the pin size and index 1 is the message text. recycle runs in finally, so it
        // happens even when the bounds check throws.
        context.theme.obtainStyledAttributes(attrs, Styleables.KeypadView, 0, 0).apply {
            try {
                findViewById<TextView>(ViewIds.message).text =
                    getString(1)

                val size = getInt(0, 6)
                if (size < 4 || size > 10) {
                    throw Error("Pin size attribute is out of bounds.")
                }
                pinSize = size
                rebuildPinFields()
            } finally {
                recycle()
            }
        }

        bindKeys()
    }

    private fun rebuildPinFields() {
        // 21 dp converted with system density; at density 2.0 this is 42 px. The margins are raw
        // pixels.
        val px = (21 * Resources.getSystem().displayMetrics.density).toInt()
        val themedContext = ContextThemeWrapper(context, R.style.pinfieldCheckbox)
        val layoutParams = LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(18, 0, 18, 0)
        // Old boxes are removed so the box count always equals pinSize.
        findViewById<LinearLayout>(ViewIds.pinField).removeAllViews()
        for (i in 0 until pinSize) {
            val checkbox = CheckBox(themedContext, null, 0).apply {
                this.layoutParams = layoutParams
            }
            findViewById<LinearLayout>(ViewIds.pinField).addView(checkbox)
        }
    }

    private fun bindKeys() {
        for ((index, key) in keyIds.withIndex()) {
            findViewById<Button>(key).apply {
                text = index.toString()
                setOnClickListener(this@KeypadView.keyListener)
            }
        }
        findViewById<ImageButton>(ViewIds.keyBack).apply {
            setOnClickListener(keyListener)
            // Back and submit start disabled to match the empty pin, because the observer runs
            // only on assignment.
            isEnabled = false
        }
        findViewById<ImageButton>(ViewIds.keySubmit).apply {
            setOnClickListener(keyListener)
            isEnabled = false
        }
    }
}
