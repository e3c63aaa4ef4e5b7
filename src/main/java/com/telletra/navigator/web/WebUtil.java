/*
 * Sets up and feeds the app's WebViews. initWebView enables JavaScript and DOM storage, installs a
 * StarWebClient, appends the app marker to the user agent and copies the REST client's cookies
 * into the WebView cookie manager. A URL and an optional HTML body travel as intent or bundle
 * extras, written by getLoadBundle, getLoadIntent or openWebViewActivity. loadUrl reads them back:
 * with a body it renders the HTML against the URL as base, and otherwise it loads the URL.
 */
package com.telletra.navigator.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.listener.WebViewContainer;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.URLUtil;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class WebUtil {
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_POST_RESPONSE = "body";
	private static final String EXTRA_NAVIGATION = "selectedNav";
	/** The current generic web screen (see README); it loads the absolute "url" extra. */
	static final String WEB_VIEW_ACTIVITY = "com.telletra.navigator.settings.view.WebViewActivity";

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebViewContainer container, Activity activity, WebView webview) {
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		webview.setWebViewClient(new StarWebClient(container, webview, activity));
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    enableWebviewDebugging();
		}
		// Appending keeps the stock user agent and adds " (SA Android App)" at its end.
		String userAgent = ws.getUserAgentString() + StarWebClient.USER_AGENT_STRING;
		ws.setUserAgentString(userAgent);
		syncCookiesRestToWeb(StarServiceHandler.COOKIE_STORE, webview);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableWebviewDebugging() {
    }
	
	public static void syncCookiesRestToWeb(CookieStore cookieStore, WebView webview) {	        
		CookieSyncManager syncManager = CookieSyncManager.createInstance(webview.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : cookieStore.getCookies()) {
			// Only name and value are copied, each set under the cookie's own domain. Path, expiry
			// and secure flags are not carried over.
			String cookieString = cookie.getName() + "=" + cookie.getValue();
			cookieManager.setCookie(cookie.getDomain(), cookieString);
		}
		// Flushes the copied cookies so the WebView's requests carry them.
		syncManager.sync();
	}
	
	public static void loadUrl(WebViewContainer container, WebView webview, Bundle bundleIntent) {
		if (bundleIntent != null) {
			String url = bundleIntent.getString(EXTRA_URL);
			String body = bundleIntent.getString(EXTRA_POST_RESPONSE);
			if (url != null && webview != null) {
				container.setProgressVisibility(true);
				// Offline, cached copies are used regardless of age, so pages visited before can
				// still show.
				if(IOUtil.isInternetConnected(webview.getContext())) {
					webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				} else {
				    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
				if (body == null) {
				    if(url.startsWith("file://")) {
				        webview.loadUrl(url);
				    } else {
				        String absoluteUrl = URLUtil.getPortalAbsoluteUrl(url);
				        webview.loadUrl(absoluteUrl);
				    }
				} else {
				    // A body means the content was already fetched. It is rendered as UTF-8 HTML
				    // with the URL as base, so relative links resolve against that URL.
				    webview.loadDataWithBaseURL(url, body, "text/html", "UTF-8", null);
				}
			}
		}
	}

	public static void openWebViewActivity(final Activity baseActivity, int selNav, String url, String body) {
		Intent intent = new Intent().setClassName(baseActivity, WEB_VIEW_ACTIVITY);
		intent.putExtra(EXTRA_URL, url.startsWith("file://") ? url : URLUtil.getPortalAbsoluteUrl(url));
		intent.putExtra(EXTRA_POST_RESPONSE, body);
		intent.putExtra(EXTRA_NAVIGATION, selNav);
		baseActivity.startActivity(intent);
	}
	
	/**
	 * Unlike openWebViewActivity, this stores the URL unchanged, and loadUrl makes it absolute
	 * later.
	 */
	public static Bundle getLoadBundle(String url, String body) {
		Bundle res = new Bundle();
		res.putString(EXTRA_URL, url);
		res.putString(EXTRA_POST_RESPONSE, body);
		return res;
	}
	
	/**
	 * Writes into the caller's intent and returns that same intent, so calls can be chained.
	 */
	public static Intent getLoadIntent(Intent intent, String url, String body) {
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_POST_RESPONSE, body);
		return intent;
	}

}
