/*
 * Checks that BiometricsRepository.requestUnlock answers a known key with the member's UserData
 * and an unknown key with an error. It runs against StandInServer, which the companion starts once
 * before the class and stops after it.
 */
package com.telletra.navigator.biometrics.model

import android.os.Looper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BiometricsRepositoryTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Pumps the main looper every 20 ms for up to 15 s, until the callback has stored its pair. If
     * the callback never fires, result stays null and the final !! throws, which fails the test.
     */
    private fun unlock(key: String): Pair<UserData?, Exception?> {
        var result: Pair<UserData?, Exception?>? = null
        BiometricsRepository.requestUnlock(key, "LH") { data, error -> result = data to error }
        val end = System.currentTimeMillis() + 15000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun `the link's key unlocks the member's data, an unknown key none`() {
        val (data, error) = unlock("LOCK-NEW-1")
        assertNull(error)
        assertEquals(UserData("LH", "992000111", "Anna", "Berger"), data)

        val (none, refused) = unlock("LOCK-UNKNOWN")
        assertNull(none)
        assertNotNull(refused)
    }
}
