/*
 * Checks the barcode scanner screen and the tracker factory that feeds it. The first test takes
 * the activity through its lifecycle and presses the manual-entry button. The second pushes one
 * detection through a MultiProcessor built on BarcodeTrackerFactory and records what reaches the
 * factory's callback.
 */
package com.telletra.baggagelocator.view

import android.app.Activity
import android.util.SparseArray
import android.widget.Button
import app.barcode.BarcodeTrackerFactory
import app.baggage.core.R
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {

    @Test
    fun scannerOpensItsPreviewAndEnterTagNumberReturnsWithoutAValue() {
        val activity = Robolectric.buildActivity(BarcodeScannerActivity::class.java).setup().get()
        // Choosing to enter the tag by hand finishes the activity with RESULT_CANCELED, so no
        // scanned value is returned.
        activity.findViewById<Button>(R.id.enterTagNumberBtn)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun eachDetectedBarcodeHandsItsRawValueToTheReader() {
        val read = mutableListOf<String?>()
        // The MultiProcessor asks the factory for a tracker for each barcode id, and each tracker
        // must pass its barcode's rawValue to the lambda given to the factory.
        val processor = MultiProcessor.Builder(BarcodeTrackerFactory { read.add(it) }).build()
        val barcodes = SparseArray<Barcode>().apply {
            put(1, Barcode().apply { rawValue = "0220123456" })
        }
        // Detections are delivered directly, with no camera or detector running; the final true
        // marks the detector as operational.
        processor.receiveDetections(Detector.Detections(barcodes, Frame.Metadata(), true))
        assertEquals(listOf<String?>("0220123456"), read)
    }
}
