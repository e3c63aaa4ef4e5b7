/*
 * Android view helpers for clickable text, a session-timeout alert and the soft keyboard.
 * setLinkedText reads Annotation spans, as produced by annotation tags in string resources, and
 * lays a yellow colour and a click handler over each one keyed "link".
 */
package com.telletra.navigator.util

import android.content.Context
import android.text.Annotation
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

import com.telletra.navigator.R

internal fun TextView.setLinkedText(
    spannedText: SpannedString,
    onClick: (string: String) -> Unit
) {
    // The builder copies the input together with its spans, so the annotations can be found in it
    // while the new spans go into the copy and the input stays unchanged.
    val text = SpannableStringBuilder(spannedText)
    val annotations = spannedText.getSpans(0, spannedText.length, Annotation::class.java)

    // Only annotations with key "link" become links, and their value is ignored. Spans with no
    // position in the copy are skipped.
    annotations.forEach { annotation ->
        if (annotation.key == "link" && text.getSpanStart(annotation) != -1 && text.getSpanEnd(
                annotation
            ) != -1
        ) {

            val clickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // No underline is drawn; the link shows only through the colour span set
                    // below.
                    ds.isUnderlineText = false
                }

                // Passes the linked text itself, so with several links the handler tells them
                // apart by their wording.
                override fun onClick(widget: View) {
                    onClick(
                        spannedText.subSequence(
                            text.getSpanStart(annotation),
                            text.getSpanEnd(annotation)
                        ).toString()
                    )
                }

            }

            text.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.yellow,
                        null
                    )
                ), text.getSpanStart(annotation), text.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            text.setSpan(
                clickableSpan,
                text.getSpanStart(annotation),
                text.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // LinkMovementMethod is what sends taps to ClickableSpan; without it the links show but do
    // nothing.
    setText(text, TextView.BufferType.SPANNABLE)
    isClickable = true
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * The caller's action runs before the dialog is dismissed.
 */
internal fun Context.showSessionTimedOutAlert(onClick: () -> Unit) {
    alert(
        R.string.biometric_session_timed_out_title,
        R.string.biometric_session_timed_out_message,
        R.string.alert_ok,
        { dialog, _ ->
            onClick()
            dialog.dismiss()
        }
    )
}

internal fun hideKeyboard(view: View) {
    val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the window token of the given view, so any view in the same window works.
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}
