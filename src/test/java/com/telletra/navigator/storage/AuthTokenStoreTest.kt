/*
 * Checks that AuthTokenStore hands out a saved access token only while its expiry leaves more than
 * twenty seconds, and that it returns null before anything has been saved.
 */
package com.telletra.navigator.storage

import com.telletra.navigator.data.model.AuthCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTokenStoreTest {

    @Test
    fun `a token is handed out only while more than twenty seconds remain`() {
        val store = AuthTokenStore()
        assertNull(store.getValidAccessToken())

        store.saveAuth(AuthCredentials(accessToken = "fresh", expiresIn = 3600))
        // 3600 seconds remain, which is well above the margin.
        assertEquals("fresh", store.getValidAccessToken())

        // With 10 seconds left, the token is inside the twenty-second margin and is withheld even
        // though it has not yet expired.
        store.saveAuth(AuthCredentials(accessToken = "ending", expiresIn = 10))
        assertNull(store.getValidAccessToken())
        // A negative expiresIn means the token has already expired, so null is returned.
        store.saveAuth(AuthCredentials(accessToken = "expired", expiresIn = -5))
        assertNull(store.getValidAccessToken())
    }
}
