/*
 * Checks ProcessingParams in two ways. The first is the JSON that toJsonString hands to the core.
 * The second is needsManualCrop, which depends on the templates in the reader's fieldList, the
 * chosen scenario, the manualCrop flag and docPosition. The second test writes to the shared
 * reader's own params, so fieldList and scenario are reset after each test.
 */
package com.ralnevio.documentreader.api

import com.ralnevio.documentreader.api.parsing2.DocumentTemplate
import com.ralnevio.documentreader.api.parsing2.PageInfo
import com.ralnevio.documentreader.api.scanconfig.ProcessingParams
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The scan parameters as the core receives them and the scenario rules that decide the crop step.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessingRulesTest {

    private val reader = DocumentReader.getInstance()

    @After
    fun reset() {
        reader.fieldList = null
        reader.getProcessParams().scenario = ""
    }

    /**
     * Builds a template from JSON holding only a name and the manualCropAvailable flag; if
     * fromJson returns null, the !! fails the test.
     */
    private fun template(name: String, manualCrop: Boolean) =
        DocumentTemplate.fromJson(JSONObject().put("name", name).put("manualCropAvailable", manualCrop).toString())!!

    @Test
    fun `the enrolment's settings reach the core in milliseconds and without the capture-button scenario`() {
        val params = ProcessingParams()
        params.dateFormat = "mm-dd-yyyy"
        params.timeout = 2.5
        params.timeoutFromFirstDetect = 0.0
        params.captureButtonScenario = "Capture"
        params.scenario = "Ocr"

        // Parsing the string back lets the test read keys and types as the core receives them.
        val json = JSONObject(params.toJsonString())

        assertEquals("Ocr", json.getString("scenario"))
        assertEquals("mm-dd-yyyy", json.getString("dateFormat"))
        // Timeouts are set in seconds as doubles and come out as whole milliseconds: 2.5 becomes
        // 2500 and 0.0 becomes 0.
        assertEquals(2500, json.getInt("timeout"))
        assertEquals(0, json.getInt("timeoutFromFirstDetect"))
        // A timeout that was never set is left out, and captureButtonScenario is left out even
        // though it was set.
        assertFalse(json.has("timeoutFromFirstDocType"))
        assertFalse(json.has("captureButtonScenario"))
    }

    @Test
    fun `manual crop is asked for only when the scenario offers it and no corners are set`() {
        // The scenario is matched to a template by name: Ocr offers manual crop and Locate does
        // not.
        reader.fieldList = mutableListOf(template("Ocr", true), template("Locate", false))
        val params = reader.getProcessParams()
        params.manualCrop = true

        params.scenario = "Locate"
        assertFalse(params.needsManualCrop())
        params.scenario = "Ocr"
        assertTrue(params.needsManualCrop())
        assertTrue(JSONObject(params.toJsonString()).getBoolean("manualCrop"))

        // Once docPosition holds corners, the manualCrop key is no longer written, even with the
        // flag on and a scenario that offers it.
        params.docPosition = PageInfo()
        assertFalse(JSONObject(params.toJsonString()).has("manualCrop"))
        // These params belong to the singleton reader, so docPosition and manualCrop are restored
        // here; the @After hook resets only fieldList and scenario.
        params.docPosition = null
        params.manualCrop = false
    }
}
