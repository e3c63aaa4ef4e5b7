/*
 * Shows a portrait camera screen that scans barcodes with the Play Services vision detector and
 * returns the first non-empty value to the caller. onCreate builds the detector and camera source
 * once. onResume starts the preview, onPause stops it, and onDestroy releases the source. Each
 * detection passes through BarcodeTrackerFactory into onBarcodeRead, which sets RESULT_OK with the
 * value under "extra.barcode.value" and finishes. The enter-tag button and the up arrow finish
 * without setting a result.
 */
package com.telletra.baggagelocator.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.baggage.core.R
import app.util.Throttle.ThrottleHelper
import app.barcode.BarcodeTrackerFactory
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.telletra.baggagelocator.utils.barcode.ui.camera.CameraSourcePreview
import com.telletra.baggagelocator.utils.barcode.ui.camera.GraphicOverlay
import java.io.IOException

class BarcodeScannerActivity : AppCompatActivity() {

    private var cameraSource: CameraSource? = null;
    private val requestCode = 9001


    /**
     * The theme is set before super.onCreate so that it is in place before the layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanner)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.title = ""
        // This must run here, before onResume, because startCameraSource does nothing while
        // cameraSource is still null.
        setupDetector()
        findViewById<Button>(R.id.enterTagNumberBtn)?.apply {
            setOnClickListener {
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater?.inflate(R.menu.menu_barcode_scanner, menu);
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true;
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onPause() {
        super.onPause()
        findViewById<CameraSourcePreview>(R.id.cameraPreview)?.stop()
    }

    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    companion object

    /**
     * A null or empty value is ignored, so scanning goes on. Any other value posts the result and
     * finish to the UI thread.
     */
    private fun onBarcodeRead(barcode: String?) {
        if (barcode.isNullOrEmpty()) return

        runOnUiThread {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("extra.barcode.value", barcode)
            })
            finish()
        }
    }

    private fun setupDetector() {
        val detector = BarcodeDetector.Builder(applicationContext)
            .build()

        detector.setProcessor(
            MultiProcessor.Builder(BarcodeTrackerFactory(::onBarcodeRead))
                .build()
        )

        val metrics = android.util.DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        // For example, if dpToPx returns 168 for 56dp, a screen 1920 pixels tall gives a preview
        // height of 1752.
        val newheight = height - ThrottleHelper.dpToPx(applicationContext, 56)
        val width = metrics.widthPixels

        // Creates the camera source; its preview height leaves out 56dp of the screen height.

        val builder =
            CameraSource.Builder(applicationContext, detector)
                .setRequestedPreviewSize(newheight, width)
                .setFacing(0)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)

        // The source is built once per activity instance. If starting it fails later, it is
        // released and set to null.
        cameraSource = builder.build()
    }

    private fun startCameraSource() {

        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(
                applicationContext
            )
        // The error dialog is only shown. Execution still goes on to try starting the camera.
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance()
                .getErrorDialog(
                    this,
                    code,
                    requestCode
                )
            dlg.show()
        }

        if (cameraSource != null) {
            try {
                // Without the overlay view the method returns and the preview is never started.
                val graphicOverlay = findViewById<GraphicOverlay>(R.id.graphicOverlay) ?: return
                val cameraSourcePreview = findViewById<CameraSourcePreview>(R.id.cameraPreview)
                cameraSourcePreview?.start(cameraSource!!, graphicOverlay)
            } catch (e: IOException) {
                // After an IOException the source is released and cleared, so later onResume calls
                // skip starting it.
                cameraSource?.release()
                cameraSource = null
            }
        }
    }


}
