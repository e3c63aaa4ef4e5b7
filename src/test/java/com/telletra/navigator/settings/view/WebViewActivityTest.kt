/*
 * Exercises WebViewActivity's two entry intents. The intent from createUrlIntent loads a remote
 * page with JavaScript enabled and a progress bar, and the one from createHtmlIntent loads a
 * bundled asset. Robolectric's WebView shadow records the last loaded URL and the installed
 * WebViewClient. The tests therefore call the client directly to simulate following a link and
 * finishing a page. An activity started with no extras finishes itself.
 */
package com.telletra.navigator.settings.view

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.telletra.navigator.ViewIds
import com.telletra.navigator.util.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun urlPageLoadsWithProgressBarUntilFinished() {
        val url = "https://www.navigator.example/faq"
        val activity = Robolectric.buildActivity(
            WebViewActivity::class.java,
            WebViewActivity.createUrlIntent(context, "FAQ", URL(url))
        ).setup().get()
        val webView = activity.findViewById<WebView>(ViewIds.webView)
        val progress = activity.findViewById<ProgressBar>(ViewIds.progressBar)

        // The title passed to createUrlIntent becomes the activity title.
        assertEquals("FAQ", activity.title)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // The progress bar is visible from launch until a page reports that it has finished.
        assertEquals(View.VISIBLE, progress.visibility)

        // A link inside the page stays in this view; the bar goes once a page has finished.
        val client = shadowOf(webView).webViewClient
        // The client returns true and loads the link into the same WebView itself, which is why
        // the link's URL becomes lastLoadedUrl.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.navigator.example/faq/2"))
        assertEquals("https://www.navigator.example/faq/2", shadowOf(webView).lastLoadedUrl)
        // Finishing the first page hides the bar, even though a second URL was loaded after it.
        client.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun htmlAssetLoadsAndNoExtraClosesTheScreen() {
        val html = Robolectric.buildActivity(
            WebViewActivity::class.java,
            WebViewActivity.createHtmlIntent(context, "Copyrights", AppConstants.copyrightAssetUrl)
        ).setup().get()
        assertEquals("file:///android_asset/copyright.html",
            shadowOf(html.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl)
        // Confirms that the asset is packaged and reads as HTML, separately from what the WebView
        // did with it.
        assertTrue(context.assets.open("copyright.html").bufferedReader().readText().contains("<html>"))

        val empty = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // Without either intent, the activity finishes during setup.
        assertTrue(empty.isFinishing)
    }
}
