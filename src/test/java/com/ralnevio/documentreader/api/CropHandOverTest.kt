/*
 * Drives CropImageActivity with results placed on the DocumentReader singleton. The test sets a
 * page image and four page corners, starts the activity, and checks that its crop fragment reports
 * those corners to within a pixel. Pressing the crop button then ends in the reader's
 * resultCallback, which the test records. The @After hook empties the singleton's results and
 * callback so later tests start without them.
 */
package com.ralnevio.documentreader.api

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.widget.Button
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.parsing2.CornerPoint
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults
import com.ralnevio.documentreader.api.parsing2.ImageItem
import com.ralnevio.documentreader.api.parsing2.ImageList
import com.ralnevio.documentreader.api.parsing2.PageInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * The manual crop screen shows the page corners of the last results over the page image and hands
 * them back in bitmap pixels; the reprocessing they go to stays behind the licence.
 */
@RunWith(RobolectricTestRunner::class)
class CropHandOverTest {

    @After
    fun reset() {
        // DocumentReader is a singleton, so results and a callback set here would otherwise carry
        // over into other tests.
        DocumentReader.getInstance().results = DocumentReaderResults()
        DocumentReader.getInstance().resultCallback = null
    }

    /**
     * Encodes a blank 1000 by 800 PNG as Base64 with no line breaks. The corner coordinates used
     * below lie inside that size.
     */
    private fun page(): String {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
    }

    @Test
    fun `the page corners come back in bitmap pixels and the crop is refused without a licence`() {
        val results = DocumentReaderResults()
        results.images = ImageList().apply {
            // The image is built with ImageItem.fromJson, with the encoded page as its value and
            // page index 0, to match the single PageInfo added below.
            items.add(ImageItem.fromJson(JSONObject().put("fieldType", 207).put("lightType", 6).put("page_idx", 0).put("value", page())))
        }
        // Corners are given in the image's own pixels, inside the 1000 by 800 bitmap.
        results.documentPosition.add(PageInfo().apply {
            leftTop = CornerPoint(100, 80); rightTop = CornerPoint(900, 90)
            leftBottom = CornerPoint(110, 700); rightBottom = CornerPoint(890, 720)
        })
        DocumentReader.getInstance().results = results
        var outcome: Pair<Int, DocumentReaderException?>? = null
        // Stores the action code and error of the last completion.
        DocumentReader.getInstance().resultCallback = com.ralnevio.documentreader.api.callbacks.CompletionCallback { action, _, error -> outcome = action to error }

        val controller = Robolectric.buildActivity(CropImageActivity::class.java).setup()
        // Advances the main looper by 400 ms so the work posted by the activity and fragment runs
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val fragment = controller.get().supportFragmentManager.findFragmentByTag("cropFragmentTag") as CropImageFragment

        val points = fragment.cropPoints
        // Keys 0 to 3 are left top, right top, left bottom and right bottom, matching the PageInfo
        // corners. Each coordinate may differ by one pixel, which allows for rounding when points
        // move between view space and bitmap space.
        for ((key, want) in listOf(0 to (100 to 80), 1 to (900 to 90), 2 to (110 to 700), 3 to (890 to 720))) {
            assertTrue("corner $key: ${points[key]}", Math.abs(points[key]!!.x - want.first) <= 1)
            assertTrue("corner $key: ${points[key]}", Math.abs(points[key]!!.y - want.second) <= 1)
        }

        // The crop hands the corners on for reprocessing, which needs the licence. With the reader
        // not initialised, the callback gets action 3 and the error "DocumentReader not init".
        controller.get().findViewById<Button>(R.id.cropBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, outcome!!.first)
        assertEquals("DocumentReader not init", outcome!!.second!!.message)
        // The refused crop leaves no corner position in the process params, and the activity
        // finishes anyway.
        assertNull(DocumentReader.getInstance().getProcessParams().docPosition)
        assertTrue(controller.get().isFinishing)
    }
}
