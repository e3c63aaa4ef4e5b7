/*
 * Drives a WebView's page lifecycle for a WebViewContainer. It intercepts custom-scheme and
 * YouTube links before the WebView loads them, and switches the container's progress indicator and
 * the view's visibility as pages start and finish. It reports load errors to the container and
 * registers a JavaScript bridge named "Android" so page scripts can pass a result count back. The
 * Retrofit callbacks in this package reach the hosting activity through getActivity.
 */
package com.telletra.navigator.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletra.navigator.activity.BaseActivity;
import com.telletra.navigator.listener.WebViewContainer;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.URLUtil;

public class StarWebClient extends WebViewClient {
	public static final String USER_AGENT_STRING = " (SA Android App)";
	private final WebViewContainer container;
	private final Activity activity;
	private final static String EXTERNAL_YOUTUBE = "youtube";
	
	public StarWebClient(WebViewContainer container, WebView view, Activity activity) {
		this.container = container;
		this.activity = activity;
		view.addJavascriptInterface(new JSInterface(), "Android");
	}

	// Gives the callbacks in this package access to the hosting activity
	Activity getActivity() {
		return activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("load", "should override " + url);
		boolean res = false;
		if (url.startsWith("jsbridge://")) {
			res = true;
		} else if(url.startsWith("external")) {
			res = true;
			url = url.replaceFirst("external", "http");
			IntentUtil.handleExternalLink(url, activity);
		} else if(Uri.parse(url).getHost() != null && Uri.parse(url).getHost().contains(EXTERNAL_YOUTUBE)) {
			res = true;
			IntentUtil.handleExternalLink(url, activity);
		} else if(url.startsWith("internal")) {
			res = true;
			URLUtil.handleInternalUri(activity, url);
		}
		container.setProgressVisibility(false);
		return res;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.i("load", "error " + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
		container.onLoadError();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i("load", "load " + url);
		super.onPageStarted(view, url, favicon);
		container.setProgressVisibility(true);
		// The page stays hidden while loading and is shown again only in onPageFinished, with the
		// progress indicator covering the gap.
		view.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i("load", "finished " + url);
		super.onPageFinished(view, url);
		container.setProgressVisibility(false);
		view.setVisibility(View.VISIBLE);
		if(activity instanceof BaseActivity && !TextUtils.isEmpty(view.getTitle())) {
			((BaseActivity) activity).setWebHeader(view.getTitle());
		}
		if(view.getParent() instanceof NestedScrollView) {
			// Inside a NestedScrollView, the page body is given a minimum height of 80% of the
			// screen height through jQuery's $, so the page must provide jQuery.
			view.loadUrl("javascript:$('body').css('min-height', (screen.height * 0.8));");
		}
	}
	
	public class JSInterface {
		@JavascriptInterface
		public void setNumResults(int numResults) {
			container.setNumResults(numResults);
		}
	}
	
}
