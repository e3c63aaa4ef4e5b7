/*
 * Checks that SupportedAppVersionRepository stores the fetched minimum version in SettingsStore
 * and judges support from the stored value, both after a fetch and with a value written directly.
 */
package com.telletra.navigator.forceUpdate

import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class SupportedAppVersionRepositoryTest {

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `the minimum version is fetched and stored, and this version is supported`() {
        StandInServer.start()
        // The fetch result is ignored, and the stored value is read back through a new
        // SettingsStore.
        runBlocking { SupportedAppVersionRepository.getInstance().getMinimumSupportedVersion() }
        assertEquals("2.7.0", SettingsStore().getMinimumSupportedVersion())
        assertTrue(SupportedAppVersionRepository.getInstance().isAppVersionSupported())
    }

    @Test
    fun `a stored minimum above this version is not supported`() {
        // 2.10.0 must rank above the 2.7.0 that passes in the other test, which needs each dotted
        // part compared as a number rather than the text as a whole.
        SettingsStore().setMinimumSupportedVersion("2.10.0")
        assertFalse(SupportedAppVersionRepository.getInstance().isAppVersionSupported())
    }
}
