/*
 * Hosts a single WebView set up by WebUtil and serves as its WebViewContainer, turning load
 * callbacks into spinner changes, header text and an error page. An optional selectedNav extra
 * chooses a layout with the navigation menu and which entry to highlight. Back presses walk the
 * WebView history first, stepping over the error page.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.telletra.navigator.R;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.listener.WebViewContainer;
import com.telletra.navigator.web.WebUtil;

public class WebViewActivity extends BaseActivity implements WebViewContainer {

	private static final String 	ERROR_PAGE = "file:///android_asset/pages/error.html";
	private WebView 				webview;
	/**
	 * Stays 0 when no selectedNav extra is given, which selects the menu-less layout and skips
	 * highlighting.
	 */
	private int 					navId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("selectedNav")){
            navId = getIntent().getExtras().getInt("selectedNav");
        }
        if (navId > 0){
    		setContentView(R.layout.activity_webview);
        } else {
            setContentView(R.layout.activity_webview_no_menu);
        }
		webview = (WebView)findViewById(R.id.webview);
		WebUtil.initWebView(this, this, webview);

		// A saved state means recreation, so history is restored instead of loading the intent URL
		// again.
		if (savedInstanceState != null){
			// restore webview state
			webview.restoreState(savedInstanceState);
		} else {
			// perform a loadUrl()
			WebUtil.loadUrl(this, webview, getIntent().getExtras());
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        if (navId > 0){
            selectNavigation(navId);
        }
    }

	@Override
	public void onBackPressed() {
		if (webview != null && webview.getUrl() != null){
			if (webview.getUrl().equals(ERROR_PAGE)){
				// On the error page, back steps two history entries instead of one; if the history
				// is not that long, the activity is closed instead.
				if (webview.canGoBackOrForward(-2)){
					webview.goBackOrForward(-2);
				} else {
					super.onBackPressed();
				}
			} else if (webview.canGoBack()){
				webview.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void setProgressVisibility(boolean show) {
		if (show){
			Progress.show(this);
		} else {
			Progress.hide();
		}
	}

	/**
	 * Result counts are ignored by this container.
	 */
	@Override
	public void setNumResults(int numResults) {
	}

	@Override
	public void onLoadError() {
		// The spinner is hidden first, since the bundled error page is shown in place of the
		// failed load.
		setProgressVisibility(false);
		webview.loadUrl(ERROR_PAGE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The WebView history is saved into the same bundle that onCreate and
		// onRestoreInstanceState read back.
		super.onSaveInstanceState(outState);
		// Save the state of the WebView
		webview.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore the state of the WebView
		webview.restoreState(savedInstanceState);
	}

	@Override
	public void setWebHeader(String header) {
		setHeader(header);
	}
}
