/*
 * Checks that ClientAuthorizer reuses a stored token while its expiry lies ahead, gets a new one
 * once that expiry has passed, and fails within five seconds without a server. Tokens.issued
 * counts the tokens handed out, so its change since the start of the test shows how many fetches
 * were made.
 */
package com.telletra.navigator.data.web

import androidx.preference.PreferenceManager
import com.telletra.navigator.storage.AuthTokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.Tokens

@RunWith(RobolectricTestRunner::class)
class ClientAuthorizerTest {

    /** true on success, false on failure */
    private fun authorize(): Boolean {
        var outcome: Boolean? = null
        ClientAuthorizer.authorize(object : ClientAuthorizer.AuthorizationCallback {
            // A success can still report false, so outcome keeps the reported value.
            override fun onSuccess(authorized: Boolean) { outcome = authorized }
            override fun onFailure() { outcome = false }
        })
        awaitMain { outcome != null }
        return outcome!!
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun `a token is fetched once, reused while valid and fetched again once expired`() {
        StandInServer.start()
        val before = Tokens.issued()
        assertTrue(authorize())
        val token = AuthTokenStore().getValidAccessToken()!!
        assertTrue(authorize())
        // Two successful authorizations but one issued token: the second reused the stored one.
        assertEquals(before + 1, Tokens.issued())
        assertEquals(token, AuthTokenStore().getValidAccessToken())

        // the stored expiry passes
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("pref_expires_at", System.currentTimeMillis() - 1).commit()
        // The expiry written above is 1 ms in the past, so this call cannot reuse the token and
        // must fetch another.
        assertTrue(authorize())
        assertEquals(before + 2, Tokens.issued())
        assertNotEquals(token, AuthTokenStore().getValidAccessToken())
    }

    @Test
    fun `with no server behind the host the authorization fails fast`() {
        val started = System.currentTimeMillis()
        // StandInServer is not started in this test, so nothing answers the call.
        assertEquals(false, authorize())
        assertTrue(System.currentTimeMillis() - started < 5000)
    }
}
