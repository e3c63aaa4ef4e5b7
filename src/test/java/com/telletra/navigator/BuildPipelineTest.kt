/*
 * Checks under Robolectric that generated resources resolve through R, and that the parcelable
 * Airport, with its nested Country, comes back intact from a Parcel.
 */
package com.telletra.navigator

import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Country
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {

    @Test
    fun `resources made by aapt are read through R`() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Navigator", context.getString(R.string.app_name))
    }

    @Test
    fun `a parcelized airport survives a parcel round trip`() {
        val airport = Airport(7, "Frankfurt", "FRA", 50.03, 8.57, Country(name = "Germany"), 12L, 3)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(airport, 0)
        // Rewinding to 0 makes the read start at the data just written. The Airport class loader
        // is passed so the parcelable's class can be found.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<Airport>(Airport::class.java.classLoader)!!
        parcel.recycle()
        assertEquals("FRA", back.code)
        assertEquals("Germany", back.country?.name)
        assertEquals(50.03, back.latitude!!, 0.0)
    }
}
