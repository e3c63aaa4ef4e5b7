/*
 * Feeds hand-built JSON replies to ResultParser.parse and reads the map it returns under the keys
 * action, docReaderResults and error. A finished reply fills DocumentReaderResults from a list of
 * containers, each tagged with a result_type and a page_idx. An empty or unreadable reply yields
 * action 3 and an error. For an unfinished reply, the action depends on the lightType list and on
 * lightCheckEnabled in the reader's process params.
 */
package com.ralnevio.documentreader.api.parsing

import android.graphics.Bitmap
import android.util.Base64
import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

/**
 * The core's JSON reply turned into the results the enrolment reads (text fields by type with
 * their per-source comparisons, the chip page, graphic fields, page position) and into the action.
 */
@RunWith(RobolectricTestRunner::class)
class ResultParserTest {

    /**
     * Builds one container of the given result_type holding a single text field with language id 0
     * and validity 1. The same field type under two result types becomes two values of one field.
     */
    private fun visual(resultType: Int, fieldType: Int, text: String) = JSONObject()
        .put("result_type", resultType).put("page_idx", 0)
        .put("DocVisualExtendedInfo", JSONObject().put("pArrayFields", JSONArray().put(
            JSONObject().put("wFieldType", fieldType).put("wLCID", 0).put("Buf_Text", text).put("Validity", 1))))

    /**
     * A blank 40 by 50 PNG in Base64 with no line breaks; its width is checked again after
     * decoding.
     */
    private fun portrait(): String {
        val bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888)
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
    }

    @Test
    fun `a finished reply gives text fields with their source comparisons, the chip page, images and the page`() {
        // A verification entry for field 8 comparing its MRZ and visual text. Matrix holds the
        // flags that end up in the comparison map of a value.
        val surnameCheck = JSONObject().put("wFieldType", 8).put("wLCID", 0)
            .put("Field_MRZ", "DOE").put("Field_Visual", "DOE")
            .put("Matrix", JSONArray(listOf(1, 0, 1, 0, 0, 1, 0, 0, 0, 0)))
        val reply = JSONObject().put("ProcessingFinished", 1).put("ChipPage", 1)
            .put("ContainerList", JSONObject().put("List", JSONArray()
                .put(visual(3, 8, "DOE"))
                .put(visual(17, 8, "DOE"))
                .put(visual(3, 51, "P<UTODOE<<JOHN^L898902C36UTO7408122F1204159"))
                .put(JSONObject().put("result_type", 15).put("ListVerifiedFields",
                    JSONObject().put("pFieldMaps", JSONArray().put(surnameCheck))))
                .put(JSONObject().put("result_type", 37).put("page_idx", 0).put("Images", JSONObject()
                    .put("fieldList", JSONArray().put(JSONObject().put("fieldType", 201).put("lightType", 6).put("value", portrait())))))
                .put(JSONObject().put("result_type", 85).put("page_idx", 0).put("DocumentPosition", JSONObject()
                    .put("Width", 1000).put("Height", 700).put("ObjArea", 80)
                    .put("LeftTop", JSONObject().put("x", 10).put("y", 20))))))

        val parsed = ResultParser.parse(reply.toString())

        // This finished reply gives action 1, and the results come back in the same map.
        assertEquals(1, parsed["action"])
        val results = parsed["docReaderResults"] as DocumentReaderResults
        assertEquals("DOE", results.getTextFieldValue(8))
        val surname = results.getTextField(8)
        assertEquals(2, surname.values.size)
        // The value with sourceType 3 must record comparison result 1 against source 17.
        val mrz = surname.values.first { it.sourceType == 3 }
        assertEquals(1, mrz.comparison[17])
        // The field 51 text contains no line break but has one caret, and its parsed value must
        // hold exactly one line break.
        assertEquals(1, results.getTextFieldValue(51)!!.count { it == '\n' })
        assertEquals(1, results.chipPage)
        assertNotNull(results.getGraphicFieldBitmap(201))
        assertEquals(40, results.getGraphicFieldBitmap(201)!!.width)
        // The position container supplies objArea and the left-top corner of page 0; the other
        // corners are absent from the JSON and are not checked.
        assertEquals(80, results.documentPosition[0].objArea)
        assertEquals(10, results.documentPosition[0].leftTop.x)
    }

    @Test
    fun `an empty or broken reply is an error, not a finished scan`() {
        // null, an empty string and malformed JSON each must give action 3 with a
        // DocumentReaderException under error.
        for (reply in listOf(null, "", "{not json")) {
            val parsed = ResultParser.parse(reply)
            assertEquals(3, parsed["action"])
            assertTrue(parsed["error"] is DocumentReaderException)
        }
    }

    @Test
    fun `the light list turns an unfinished reply into the light-check action`() {
        val reply = JSONObject().put("ProcessingFinished", 0).put("lightType", JSONArray(listOf(6, 128))).toString()
        val params = DocumentReader.getInstance().getProcessParams()
        // lightCheckEnabled lives on the shared reader's params. With it off, the reply with light
        // types 6 and 128 gives action 0; with it on, it gives action 6. A reply whose only light
        // type is 67108870 gives 7. No @After hook resets the flag, so the test turns it off again
        // at the end.
        params.lightCheckEnabled = false
        assertEquals(0, ResultParser.parse(reply)["action"])
        params.lightCheckEnabled = true
        assertEquals(6, ResultParser.parse(reply)["action"])
        assertEquals(7, ResultParser.parse(JSONObject().put("lightType", JSONArray(listOf(67108870))).toString())["action"])
        params.lightCheckEnabled = false
    }
}
