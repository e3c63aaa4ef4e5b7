package com.telletra.navigator.biometrics

import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.model.sdk.error.ApiError
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.biometrics.model.sdk.error.HttpError
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.BiometricsService
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BiometricsSdkTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    private fun sdk(): BiometricsSdk = BiometricsSdkProvider.createSdk(RuntimeEnvironment.getApplication())

    /** The app's start: the bootstrap runs to the licence handshake, which the server refuses. */
    private fun bootstrap(sdk: BiometricsSdk) = runBlocking {
        try {
            sdk.fetchMemberCount()
            fail("the face engine licence must not be granted")
        } catch (e: BiometricsSdkException) {
            // The licence refusal must surface as this HTTP error; any other
            // BiometricsSdkException fails the test.
            assertEquals(HttpError.HTTP_UNKNOWN_ERROR, e.error)
        }
    }

    private fun questions() = runBlocking { sdk().listSecurityQuestions() }

    /**
     * Takes the first two questions, sets their index to 0 and 1, and answers each with its own
     * code; for example, Q01 gets "answer Q01". The later reset test rebuilds the right answers
     * with the same rule.
     */
    private fun answered(list: List<SecurityQuestion>) = ArrayList(list.take(2).mapIndexed { i, q ->
        q.copy(index = i, answer = "answer ${q.questionCode}")
    })

    @Test
    fun `bootstrap logs the device in, registers it and refuses the face engine licence`() {
        val sdk = sdk()
        bootstrap(sdk)
        assertNotNull(State.genericJWT)
        assertNotNull(State.device?.deviceId)
        assertNotNull(State.publicKey)
        assertEquals("Passports", State.deviceConfiguration?.regulaConfig?.identifier)
        // The login, device, key and configuration are all stored, yet the SDK is not marked
        // initialized, because the licence was refused.
        assertFalse(State.SDKIsInitialized)
    }

    @Test
    fun `a member goes through signup, login, status and delete`() {
        val sdk = sdk()
        bootstrap(sdk)
        runBlocking {
            assertFalse(sdk.isCredentialValid("770001", "LH"))
            sdk.registerMember("123456", "Eva", "Lang", "770001", "LH", answered(questions()))
            assertNotNull(State.memberId)
            assertTrue(sdk.isCredentialValid("770001", "LH"))
            assertEquals("NEW", sdk.getAccountStatus().memberStatus)
            try {
                // The same membership number and airline a second time must fail with
                // ACCOUNT_ALREADY_EXISTS.
                sdk.registerMember("123456", "Eva", "Lang", "770001", "LH", answered(questions()))
                fail("a second signup for the same member must be refused")
            } catch (e: BiometricsSdkException) {
                assertEquals(ApiError.ACCOUNT_ALREADY_EXISTS, e.error)
            }
            try {
                sdk.submitVerificationCode("770001", "LH", "654321")
                fail("a wrong PIN must be refused")
            } catch (e: BiometricsSdkException) {
                // A wrong PIN fails with a server exception as the error, not with an ApiError
                // code.
                assertTrue(e.error is BiometricsSdkServerException)
            }
            assertEquals(200, sdk.submitVerificationCode("770001", "LH", "123456"))
            // After the PIN changes from 123456 to 246810, only the new PIN is checked.
            sdk.enrollFingerprint(oldFingerprint = "123456", fingerprint = "246810")
            assertEquals(200, sdk.submitVerificationCode("770001", "LH", "246810"))
            sdk.getConsentStatus()
            // The test expects the credential check to report false once getConsentStatus has run.
            assertFalse(sdk.isCredentialValid("770001", "LH"))
        }
    }

    @Test
    fun `a forgotten PIN is reset only with the right answers`() {
        val sdk = sdk()
        bootstrap(sdk)
        runBlocking {
            val given = answered(questions())
            sdk.registerMember("135790", "Tom", "Roth", "770002", "LH", given)
            val asked = sdk.fetchSecurityQuestionsFor("770002", "LH")
            // The questions asked back for the member are the ones given at signup, in the same
            // order.
            assertEquals(given.map { it.questionCode }, asked.map { it.questionCode })
            val wrong = ArrayList(asked.map { it.copy(answer = "wrong") })
            assertFalse(sdk.verifyCredentials("770002", "LH", wrong).valid)
            val right = ArrayList(asked.map { it.copy(answer = "answer ${it.questionCode}") })
            // Only the right answers give a valid result, and its hashKey authorises the PIN
            // update that follows.
            val key = sdk.verifyCredentials("770002", "LH", right)
            assertTrue(key.valid)
            sdk.updateMemberProfile(ffp = "770002", airlineCode = "LH", pin = "112233", verificationKey = key.hashKey)
            assertEquals(200, sdk.submitVerificationCode("770002", "LH", "112233"))
        }
    }

    @Test
    fun `an expired token is renewed once and the call retried`() {
        val sdk = sdk()
        bootstrap(sdk)
        runBlocking {
            sdk.registerMember("975310", "Ida", "Wolf", "770003", "LH", answered(questions()))
            val memberToken = State.userJWT
            val deviceToken = State.genericJWT
            // Makes the server reject the member token and the device token that were issued
            // before this call.
            BiometricsService.expireSessions()
            assertEquals("NEW", sdk.getAccountStatus().memberStatus)
            // The call still succeeds, and the stored member token is a new one, so the SDK
            // renewed it and retried.
            assertNotEquals(memberToken, State.userJWT)
            assertEquals("TPL-1", sdk.getConsentTemplate().templateId)
            // The consent template call needs the device token, which is also renewed and retried.
            assertNotEquals(deviceToken, State.genericJWT)
        }
    }
}
