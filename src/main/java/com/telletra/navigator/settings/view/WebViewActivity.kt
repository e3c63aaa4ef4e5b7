/*
 * Displays web content in a WebView screen whose title and content come from Intent extras. The
 * companion builds those intents: both carry a "title", plus either a URL string under "url" or an
 * asset path under "html". onCreate checks "url" before "html" and closes the screen when neither
 * extra is present. Both load paths install a client that keeps link navigation inside the same
 * view and hides the progress bar when a page finishes.
 */
package com.telletra.navigator.settings.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import java.net.URL

class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // The title is null when the extra is absent.
        this.title = intent.getStringExtra("title")

        if (intent.hasExtra("url")) {
            // If a URL is specified in the extras, load it.
            val url = intent.getStringExtra("url")

            findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
            setupWebViewClient()

            findViewById<WebView>(ViewIds.webView).settings.allowContentAccess = true
            findViewById<WebView>(ViewIds.webView).settings.domStorageEnabled = true

            findViewById<WebView>(ViewIds.webView).loadUrl(url)
        } else if (intent.hasExtra("html")) {
            // Otherwise, if an HTML asset path is specified in the extras, load it.
            val html = intent.getStringExtra("html")

            findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
            setupWebViewClient()
            findViewById<WebView>(ViewIds.webView).loadUrl(html)
        } else {
            // With neither extra there is nothing to load, so the screen closes at once.
            finish()
        }
    }

    fun setupWebViewClient() {
        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            // Loading the link into this view and returning true keeps navigation inside this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Errors are ignored.
            }
        }
    }

    companion object IntentFactory {
        fun createUrlIntent(ctx: Context, title: String, url: URL): Intent {
            val intent = Intent(ctx, WebViewActivity::class.java)
            intent.putExtra("title", title)
            // The URL travels as a string, and onCreate reads it back with getStringExtra.
            intent.putExtra("url", url.toString())
            return intent
        }

        fun createHtmlIntent(ctx: Context, title: String, htmlAssetPath: String): Intent {
            val intent = Intent(ctx, WebViewActivity::class.java)
            intent.putExtra("title", title)
            // The path goes straight to loadUrl, so it must be in a form loadUrl accepts.
            intent.putExtra("html", htmlAssetPath)
            return intent
        }
    }
}
