package com.telletra.navigator.shared.webprogress

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Drives a ProgressListener from WebView page events.
 */
class ProgressWebViewClient(
    private val progressListener: ProgressListener
) :
    WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressListener.onLoadFinished()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressListener.onLoadStarted()
    }

    /**
     * Errors also end the load, so the progress indicator cannot stay visible after a failure.
     * This overload can also fire for sub-resources; only main-frame errors end the load.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            progressListener.onLoadFinished()
        }
    }
}
