/*
 * Gives the vision multi-processor a new BarcodeTracker for each barcode it reports, and every
 * tracker shares the one callback passed in at construction.
 */
package app.barcode

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Factory creating a [BarcodeTracker] for each detected barcode.
 */
class BarcodeTrackerFactory(barcodeReaderCallback: (result: String?) -> Unit) : MultiProcessor.Factory<Barcode> {

    private val callback: (result: String?) -> Unit = barcodeReaderCallback

    override fun create(barcode: Barcode): Tracker<Barcode> {
        return BarcodeTracker(callback)
    }
}
