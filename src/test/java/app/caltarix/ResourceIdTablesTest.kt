/*
 * Checks that the resource ids written out as numbers in ResIds and DrawableRes, and as fields of
 * app.res.Strings for bag status codes, still resolve to the entries of the same names in the
 * application's resource tables, and that those entries hold real content. Each test reads through
 * the Robolectric application's Resources, so a renumbered resource shows up as a wrong entry
 * name, a mismatched identifier or a missing text.
 */
package app.caltarix

import com.ralnevio.documentreader.api.DrawableRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The id tables write resource ids out as numbers: each number must still name the resource it
 * was written for (core_public.xml and docreader_public.xml pin them).
 */
@RunWith(RobolectricTestRunner::class)
class ResourceIdTablesTest {

    /**
     * Resources of the Robolectric application, whose tables the written-out numbers must match.
     */
    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun `the default API error text is read through its written-out number`() {
        assertEquals("API_ERROR_DEFAULT", resources.getResourceEntryName(ResIds.API_ERROR_DEFAULT))
        // getIdentifier looks the name up in the com.telletra.navigator package and returns 0 for
        // an unknown name, so a missing entry also fails this equality.
        val byName = resources.getIdentifier("API_ERROR_DEFAULT", "string", "com.telletra.navigator")
        assertEquals(byName, ResIds.API_ERROR_DEFAULT)
        assertTrue(resources.getString(ResIds.API_ERROR_DEFAULT).isNotBlank())
    }

    @Test
    fun `the document reader's drawables are read through their written-out numbers`() {
        val pinned = mapOf(
            DrawableRes.reg_close to "reg_close",
            DrawableRes.reg_flash_on to "reg_flash_on",
            DrawableRes.reg_flash_off to "reg_flash_off",
            DrawableRes.reg_capture_activity_card_front to "reg_capture_activity_card_front",
            DrawableRes.battery_1 to "battery_1",
            DrawableRes.battery_4 to "battery_4"
        )
        // Each id must carry its own entry name and must also load as a drawable through the
        // deprecated one-argument getDrawable.
        pinned.forEach { (id, name) ->
            assertEquals(name, resources.getResourceEntryName(id))
            @Suppress("DEPRECATION")
            assertNotNull(resources.getDrawable(id))
        }
    }

    @Test
    fun `every bag status code of the string table names a text`() {
        // FlightBaggageAdapter looks the outbound status code up as a string name
        val codes = "LOD TPU NLD ACC ATI NAR NTL LNF ALA LAT LOF SCR CLD LDU UFA TDO LDA TOF STO ARR TIS SUC NOB OFF"
        // The codes come from one space-separated string. Each must exist as a public static int
        // field of app.res.Strings, read by reflection, and as a string resource with the same id
        // and non-blank text. A code with no such field makes getField throw NoSuchFieldException.
        codes.split(" ").forEach { code ->
            val id = resources.getIdentifier(code, "string", "com.telletra.navigator")
            assertEquals(code, app.res.Strings::class.java.getField(code).getInt(null), id)
            assertTrue(code, resources.getString(id).isNotBlank())
        }
    }
}
