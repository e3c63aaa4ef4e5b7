/*
 * Shows a URL in a WebView with JavaScript on, under an action bar whose title and subtitle come
 * from the launching intent. Callers build that intent with createIntent, which stores the title,
 * subtitle and URL as strings under fixed keys that onCreate reads back. ProgressWebViewClient
 * gets the activity as its ProgressListener, and its load start and finish callbacks show and hide
 * the loading container.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.shared.webprogress.ProgressListener
import com.telletra.navigator.shared.webprogress.ProgressWebViewClient
import java.net.URL

class ProgressWebViewActivity : BaseActivity(), ProgressListener {

  companion object {
    fun createIntent(ctx: Context, title: String, subTitle: String, url: URL): Intent {
      return Intent(ctx, ProgressWebViewActivity::class.java).apply {
        putExtra("title", title)
        putExtra("sub_title", subTitle)
        // The URL is stored as a string because that is the form onCreate passes to loadUrl.
        putExtra("url", url.toString())
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun enableJavaScript() {
    findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
  }

  override fun onLoadStarted() {
    findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
  }

  override fun onLoadFinished() {
    findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.GONE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_progress_webview)
    supportActionBar?.title = intent.getStringExtra("title")
    supportActionBar?.subtitle = intent.getStringExtra("sub_title")
    enableJavaScript()
    val client = ProgressWebViewClient(this)
    findViewById<WebView>(ViewIds.webView).webViewClient = client

    // Without a url extra there is nothing to load, so the activity closes right away.
    if (intent.hasExtra("url")) {
      val urlString = intent.getStringExtra("url")
      findViewById<WebView>(ViewIds.webView).loadUrl(urlString)
    } else {
      finish()
    }
  }
}
