/*
 * Hosts the biometric SDK's face capture fragment and turns its callbacks into activity results. A
 * successful capture stores the bitmap in BitmapHolder.firstBitmap and finishes with result -1. A
 * permission denial, an init failure or a capture failure shows a toast and finishes without
 * setting a result, so the caller sees a cancel. The fragment is added only on first creation;
 * after recreation the fragment manager restores it.
 */
package com.telletra.navigator.biometrics.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zenlabex.biometric.sdk.ui.FaceCaptureFragment
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.BitmapHolder
import com.telletra.navigator.profile.view.MoreAboutActivity

class FaceScanActivity : AppCompatActivity(), FaceCaptureFragment.NavDelegate {

    private fun showCaptureFragment() {
        val fragment = supportFragmentManager.beginTransaction()
        fragment.replace(R.id.container, FaceCaptureFragment.newInstance())
        fragment.commit()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Diagnostics are turned off before the layout and fragment are created.
        FaceCaptureFragment.showDiagnostics(false)
        setContentView(R.layout.activity_face_scan)
        if (savedInstanceState == null) {
            showCaptureFragment()
        }
    }

    override fun onFaceCaptureCameraPermissionDenied(faceCaptureFragment: FaceCaptureFragment) {
        val msg = getString(R.string.face_scan_user_denied)
        showToast(msg)
        finish()
    }

    override fun onFaceCaptureComplete(faceCaptureFragment: FaceCaptureFragment, face: Bitmap) {
        BitmapHolder.firstBitmap = face
        // -1 is the value of Activity.RESULT_OK. The image travels through the shared holder, not
        // the result intent.
        val result = -1
        setResult(result)
        this.finish()
    }

    override fun onFaceCaptureDidNotInitialize(
        faceCaptureFragment: FaceCaptureFragment,
        error: Int
    ) {
        var msg = getString(R.string.face_capture_error)
        // The SDK error code is filled into the placeholder of the string resource.
        msg = java.lang.String.format(msg, error)
        showToast(msg)
        finish()
    }

    override fun onFaceCaptureDidNotTerminate(
        faceCaptureFragment: FaceCaptureFragment,
        error: Int
    ) {
        TODO("not implemented - need to return an error to user")
    }

    override fun onFaceCaptureFailure(faceCaptureFragment: FaceCaptureFragment, error: Int) {
        var msg = getString(R.string.face_scan_error)
        msg = java.lang.String.format(msg, error)
        showToast(msg)
        finish()
    }

    override fun onFaceCaptureGetInstructions(faceCaptureFragment: FaceCaptureFragment) {
        val moreAbout = Intent(this, MoreAboutActivity::class.java)
        moreAbout.putExtra("info", "selfie")
        startActivity(moreAbout)
    }

    /**
     * Posts the toast to the main looper so any thread can call this. It uses the application
     * context because the activity finishes right after calling it.
     */
    private fun showToast(msg: String?, length: Int = Toast.LENGTH_SHORT) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                Toast.makeText(applicationContext, msg, length).show()
            }
        })
    }
}
