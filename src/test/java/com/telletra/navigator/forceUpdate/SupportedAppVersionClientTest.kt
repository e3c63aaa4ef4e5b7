/*
 * Calls the supported-version API through SupportedAppVersionClient twice. With StandInServer up,
 * it checks the minimum version returned. With no server, it checks that an IOException arrives
 * within five seconds.
 */
package com.telletra.navigator.forceUpdate

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SupportedAppVersionClientTest {

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `the minimum supported version comes from the stand-in`() {
        StandInServer.start()
        val response = runBlocking { SupportedAppVersionClient.getSupportedAppVersionApi().getContactList().await() }
        assertTrue(response.isSuccessful)
        assertEquals("2.7.0", response.body()!!.minimumSupportedVersion)
    }

    @Test
    fun `a host with no server behind it fails fast`() {
        val started = System.currentTimeMillis()
        try {
            // No server is started in this test, so any answer reaches fail.
            runBlocking { SupportedAppVersionClient.getSupportedAppVersionApi().getContactList().await() }
            fail("no server, yet an answer")
        } catch (e: IOException) {
            // The message reports the elapsed time when the failure took 5000 ms or more.
            assertTrue("took ${System.currentTimeMillis() - started} ms", System.currentTimeMillis() - started < 5000)
        }
    }
}
