/*
 * Runs DocumentReader's preparation and initialisation against a local server started for the
 * class, running the main looper until each callback arrives. showScanner prepares a named
 * database and reports progress and completion through a PrepareCallback. initialize then takes
 * the licence bytes and reports success or an error. The tests cover a database that installs, a
 * name the server does not know, and a camera start before any licence has been accepted.
 */
package com.ralnevio.documentreader.api

import android.os.Looper
import com.ralnevio.documentreader.api.callbacks.PrepareCallback
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/**
 * The passport step's reader job, driven the way the enrolment's DocumentCaptureFragment drives it:
 * prepare the database named by the device configuration, then initialise with the licence from
 * R.raw.regula; the native core stand-in refuses the licence, which is the fragment's failure path
 * (onDocumentCaptureFailure(-200)).
 */
@RunWith(RobolectricTestRunner::class)
class DocumentReaderJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Collects every progress value in order plus the single completion, so a test can check the
     * last progress and the outcome.
     */
    private class Prepare : PrepareCallback {
        val progress = mutableListOf<Int>()
        var done: Pair<Boolean, DocumentReaderException?>? = null
        override fun onPrepareProgressChanged(progress: Int) { this.progress += progress }
        override fun onPrepareCompleted(success: Boolean, error: DocumentReaderException?) { done = success to error }
    }

    /**
     * Runs main-looper tasks every 20 ms until done() holds or 20 seconds pass, then asserts
     * done(). A stalled job therefore fails with "reader job did not finish" rather than with a
     * later null.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("reader job did not finish", done())
    }

    private fun prepare(name: String): Prepare {
        val context = RuntimeEnvironment.getApplication()
        val prepare = Prepare()
        // Starts preparing the named database on the shared reader instance; its callback arrives
        // through the main looper, so idleUntil must run.
        DocumentReader.getInstance().showScanner(context, name, prepare)
        idleUntil { prepare.done != null }
        return prepare
    }

    @Test
    fun `passport step prepares the database, sends the licence and is refused`() {
        val context = RuntimeEnvironment.getApplication()
        val reader = DocumentReader.getInstance()

        val prepare = prepare("Passports")
        assertEquals(true, prepare.done!!.first)
        // A full preparation ends at progress 100 and leaves update/db.dat under the reader's data
        // directory. The file's text starts with the database name in quotes.
        assertEquals(100, prepare.progress.last())
        val installed = File(reader.dataDirPath, "update/db.dat")
        assertTrue(installed.readText().startsWith("Placeholder recognition database \"Passports\""))

        // The licence is read whole from the biometric SDK's raw resources.
        val licence = context.resources.openRawResource(com.zenlabex.biometric.sdk.R.raw.regula).use { it.readBytes() }
        var result: Pair<Boolean, DocumentReaderException?>? = null
        reader.initialize(context, licence) { success, error -> result = success to error }
        idleUntil { result != null }

        // The refused licence reports error code 101 with its message, and leaves the reader
        // uninitialised and unable to recognise.
        assertFalse(result!!.first)
        assertEquals(101, result!!.second!!.errorCode)
        assertEquals("Licence is not valid", result!!.second!!.message)
        assertFalse(reader.isInitialized)
        assertFalse(reader.canRecognize())
    }

    @Test
    fun `a database the server does not hold is reported and the step goes on`() {
        // An unknown name completes with success false and error 301 instead of throwing, so the
        // caller can go on.
        val prepare = prepare("NoSuchDatabase")
        assertEquals(false, prepare.done!!.first)
        assertEquals(301, prepare.done!!.second!!.errorCode)
        assertEquals("Couldn't find any database description for this ID", prepare.done!!.second!!.message)
    }

    @Test
    fun `the camera scan is refused before the licence is accepted`() {
        val context = RuntimeEnvironment.getApplication()
        var outcome: Pair<Int, DocumentReaderException?>? = null
        // Without an accepted licence, startCamera answers before it returns, so outcome is set
        // with no looper run: action 3, and no activity is started.
        DocumentReader.getInstance().startCamera(context) { action, _, error -> outcome = action to error }
        assertNotNull(outcome)
        assertEquals(3, outcome!!.first)
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }
}
