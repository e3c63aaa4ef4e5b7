/*
 * Hosts a DocumentCaptureFragment and turns its callbacks into this activity's result. On success
 * the captured bitmap goes into the shared BitmapHolder.secondBitmap and RESULT_OK is set, so the
 * caller reads the image from that holder rather than from an intent. On failure a toast naming
 * the reason code is posted and the activity finishes without setting a result.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zenlabex.biometric.sdk.ui.DocumentCaptureFragment
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.BitmapHolder

class IdScanActivity : AppCompatActivity(), DocumentCaptureFragment.NavDelegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_scan)

        // Add the fragment only on first creation; after recreation the fragment manager restores
        // the existing one.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.beginTransaction()
            fragment.replace(R.id.container, DocumentCaptureFragment.newInstance())
            fragment.commitNow()
        }
    }

    override fun onDocumentCaptureSuccess(
        documentCaptureFragment: DocumentCaptureFragment,
        id: Bitmap
    ) {
        BitmapHolder.secondBitmap = id
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDocumentCaptureFailure(
        documentCaptureFragment: DocumentCaptureFragment,
        reason: Int
    ) {
        // Codes -200 to -204 each get their own message and any other code gets the generic one;
        // every message is formatted with the code.
        when (reason) {
            -200 -> showToast(String.format(getString(R.string.id_image_no_document), reason))
            -201 -> showToast(String.format(getString(R.string.id_image_invalid_document), reason))
            -202 -> showToast(String.format(getString(R.string.id_image_quality_low), reason))
            -203 -> showToast(String.format(getString(R.string.id_image_blurry), reason))
            -204 -> showToast(String.format(getString(R.string.id_image_glare), reason))
            else -> showToast(String.format(getString(R.string.id_image_capture_failure), reason))
        }
        finish()
    }

    fun runnable(f: () -> Unit): Runnable = Runnable { f() }

    private fun showToast(text: String, duration: Int = Toast.LENGTH_LONG) {
        // Posting to the main looper lets the toast be shown from whatever thread calls this.
        Handler(Looper.getMainLooper()).post(
            runnable {
                Toast.makeText(
                    applicationContext,
                    text, duration
                ).show()
            }
        )
    }
}
