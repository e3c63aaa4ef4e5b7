package app.barcode

import android.util.Log
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Tracker which reads the value of a detected barcode and hands it to the callback.
 */
class BarcodeTracker(private val barcodeReaderCallback: (result: String?) -> Unit) : Tracker<Barcode>() {
    override fun onNewItem(id: Int, item: Barcode?) {}

    /**
     * Logs the detected value and passes it to the callback.
     */
    override fun onUpdate(detectionResults: Detector.Detections<Barcode>?, item: Barcode?) {
        Log.d("BarcodeTracker", "${item?.rawValue}")
        // Runs on every update of a tracked item, so the callback can get the same value many
        // times, and null when item is null.
        barcodeReaderCallback.invoke(item?.rawValue)
    }

    override fun onMissing(detectionResults: Detector.Detections<Barcode>?) {}

    /**
     * Called when the item is assumed to be gone for good.
     */
    override fun onDone() {}
}
