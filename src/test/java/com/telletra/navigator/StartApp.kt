package com.telletra.navigator

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README, "Start the app"): `mvn -B -o test -Dtest=StartApp`. It is not a unit
 * test: its name matches none of surefire's test patterns, so it runs only when named.
 *
 * It starts the stand-in server, lets Robolectric create the manifest's application, creates the
 * manifest's content providers ([createManifestProviders]), launches the manifest's MAIN/LAUNCHER
 * activity (or the one named by `-Dstart.activity=`, as a class name or in the `am start -n` form
 * `com.telletra.navigator/.activity.SplashActivity`), follows the activities that the app starts,
 * and runs the main looper until the screen settles: no new activity for [QUIET] of looper time.
 * It then prints the text of the visible views and writes a PNG of the window to
 * `target/start/<Activity>.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        createManifestProviders()
        val shown = ArrayList<ActivityController<out Activity>>()
        shown += launch(firstIntent())

        var quiet = Duration.ZERO
        var waited = Duration.ZERO
        while (quiet < QUIET && waited < LIMIT) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP)
            Thread.sleep(20) // background threads get their turn and post back to the main looper
            waited += STEP
            val next = shadowOf(app).nextStartedActivity
            if (next == null) {
                quiet += STEP
                continue
            }
            quiet = Duration.ZERO
            val target = next.component?.className
                ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.name
            if (target == null || next.component?.packageName?.let { it != app.packageName } == true) {
                println("started outside the app: $next")
            } else {
                shown += launch(Intent(next).setClassName(app, target))
            }
        }

        val visible = shown.lastOrNull { !it.get().isFinishing } ?: shown.last()
        val activity = visible.get()
        println("activity: ${activity.javaClass.name} (followed: ${shown.joinToString(" -> ") { it.get().javaClass.simpleName }})")
        printTexts(activity.window.decorView, 0)
        writePng(activity)
    }

    private fun firstIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val named = System.getProperty("start.activity")?.trim().orEmpty()
        if (named.isNotEmpty()) {
            val className = named.substringAfter('/')
            return Intent().setClassName(app, if (className.startsWith(".")) app.packageName + className else className)
        }
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).firstOrNull()
            ?: error("the manifest names no MAIN/LAUNCHER activity: pass -Dstart.activity=<class>")
        return main.setClassName(app, launcher.activityInfo.name)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): ActivityController<out Activity> {
        println("launch: ${intent.component?.className}")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun printTexts(view: View, depth: Int) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            val hint = if (view is EditText && text.isEmpty()) view.hint?.toString().orEmpty() else ""
            if (text.isNotBlank()) println("  ".repeat(depth) + "${view.javaClass.simpleName}: $text")
            else if (hint.isNotBlank()) println("  ".repeat(depth) + "${view.javaClass.simpleName} (hint): $hint")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), depth + 1)
    }

    private fun writePng(activity: Activity) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File(System.getProperty("user.dir"), "target/start/${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window: ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    companion object {
        private val STEP: Duration = Duration.ofMillis(100)
        private val QUIET: Duration = Duration.ofSeconds(3)
        private val LIMIT: Duration = Duration.ofSeconds(60)
    }
}

/**
 * Creates the manifest's content providers, as Android does before the app's first activity
 * (Robolectric creates the application only): the host's part of the start, for StartApp and the
 * tests that need a provider (Picasso's, which gives Picasso.get() its context).
 */
fun createManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
}
