/*
 * Checks that the name settings screen saves the first and last name through its toolbar done
 * action and shows them again when it is reopened. The shared host helper adds a fragment to a
 * bare AppCompatActivity under a FrameLayout with id R.id.content, commits it at once and drains
 * the main looper. When it returns, the fragment's views exist and any work it posted has run.
 * UnitsSettingsTest reuses the same helper.
 */
package com.telletra.navigator.settings.view

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.storage.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hosts [fragment] in a plain activity, as the settings screens are hosted. */
internal fun host(fragment: Fragment): AppCompatActivity {
    // setup() takes the activity through create, start and resume before its content view is
    // replaced below.
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.setContentView(FrameLayout(activity).apply { id = R.id.content })
    // commitNow attaches the fragment synchronously, so findViewById on the activity finds its
    // views as soon as host returns.
    activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment).commitNow()
    // Idling runs anything the fragment posted to the main thread while it was being created.
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

@RunWith(RobolectricTestRunner::class)
class NameSettingsFragmentTest {

    private fun nameFragment() = NameSettingsFragment().apply {
        // The test sets showToolbar to true and then looks up the toolbar and its done action
        // below.
        arguments = Bundle().apply { putBoolean("showToolbar", true) }
    }

    @Test
    fun nameIsSavedByTheSaveActionAndReadBack() {
        val activity = host(nameFragment())
        activity.findViewById<EditText>(ViewIds.editFirstName).setText("Ana")
        activity.findViewById<EditText>(ViewIds.editLastName).setText("Lee")
        val toolbar = activity.findViewById<Toolbar>(ViewIds.toolbar)
        // performIdentifierAction returns true only when the menu holds an item with that id, so
        // this assertion also proves the done action exists.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.done_action_name, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // The test reads the name back through both SettingsStore constructors, the no-argument
        // one and the one given the application, and both must see the saved values.
        assertEquals("Ana", SettingsStore().getFirstName())
        assertEquals("Lee", SettingsStore(RuntimeEnvironment.getApplication()).getLastName())
        // A second, fresh fragment must fill its fields from storage, because the first instance's
        // views are not shared with it.
        val again = host(nameFragment())
        assertEquals("Ana", again.findViewById<EditText>(ViewIds.editFirstName).text.toString())
        assertEquals("Lee", again.findViewById<EditText>(ViewIds.editLastName).text.toString())
    }
}
