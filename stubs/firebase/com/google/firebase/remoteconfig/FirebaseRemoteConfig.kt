// Stand-in for com.google.firebase:firebase-config (not served). There is no config server here: the
// values come from a settings file, `stubs/firebase/remote-config.properties` (path in the system
// property `standin.remoteconfig`), one `key=value` a line. `fetchAndActivate()` reads the file
// again and activates it, `activate()` activates what was fetched.
// The last activated values stay in force, as they do on a device, so the file's values are active
// from the first use on.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

class FirebaseRemoteConfig private constructor() {

    private var fetched: Map<String, String> = readSettings()
    private var active: Map<String, String> = fetched

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> {
        fetched = readSettings()
        return activate()
    }

    /** activate: true when the activated values differ from those in force before */
    fun activate(): Task<Boolean> {
        val changed = active != fetched
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getBoolean(key: String): Boolean = active[key]?.trim()?.lowercase() in setOf("true", "1", "yes", "on")

    private fun readSettings(): Map<String, String> {
        val file = File(System.getProperty("standin.remoteconfig", "stubs/firebase/remote-config.properties"))
        val properties = Properties()
        if (file.isFile) file.reader().use { properties.load(it) }
        return properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
