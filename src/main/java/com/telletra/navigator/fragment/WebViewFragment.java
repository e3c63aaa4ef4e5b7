/*
 * Hosts a WebView that shows a page described by a load bundle, with a progress view that takes
 * its place while loading. initView sets up the WebView through WebUtil, then either restores
 * saved state or loads from the fragment arguments, falling back to the activity's intent extras.
 * WebUtil reports back through the WebViewContainer methods: progress, a result count that is
 * forwarded to a WebViewResultsContainer activity, and load errors, which show a bundled error
 * page.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telletra.navigator.R;
import com.telletra.navigator.listener.WebViewContainer;
import com.telletra.navigator.listener.WebViewResultsContainer;
import com.telletra.navigator.web.WebUtil;

public class WebViewFragment extends BaseFragment implements WebViewContainer {

    protected WebView webview;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        initView(view, savedInstanceState);

        return view;
    }

    /**
     * Subclasses with other layouts call this after inflating, so the layout must contain the
     * webview and progress ids.
     */
    protected void initView(View view, Bundle savedInstanceState) {
        webview = (WebView) view.findViewById(R.id.webview);
        progress = view.findViewById(R.id.progress);

        WebUtil.initWebView(this, getActivity(), webview);

        if (savedInstanceState != null) {
            webview.restoreState(savedInstanceState);
        } else {
            // Arguments take precedence over intent extras; with neither, nothing is loaded.
            Bundle args = getArguments();
            Bundle intentExtras = getActivity().getIntent().getExtras();

            // load URL from arguments
            if (args != null) {
                loadUrl(args);
            } else if (intentExtras != null) {
                // load URL from intent extras
                loadUrl(intentExtras);
            }
        }
    }

    public void loadUrl(Bundle bundle) {
        WebUtil.loadUrl(this, webview, bundle);
    }

    public void setProgressVisibility(boolean show) {
        if (show) {
            webview.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * The update is posted to the UI thread so it can be called from other threads. The activity
     * is checked again inside the runnable because the fragment may be detached by the time it
     * runs.
     */
    public void setNumResults(final int count) {
        if (getActivity() != null) {
            if (getActivity() instanceof WebViewResultsContainer) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof WebViewResultsContainer)
                            ((WebViewResultsContainer) getActivity()).setNumResults(count);
                    }
                });
            }
        }
    }

    @Override
    public void onLoadError() {
        setProgressVisibility(false);
        webview.loadUrl("file:///android_asset/pages/error.html"); //$NON-NLS-1$
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webview is null until the view is created, so state is saved only once it exists.
        if (webview != null)
            webview.saveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without saved state there is nothing to restore (WebView.restoreState(null) restores
        // nothing on a device; the host's WebView rejects null).
        if (webview != null && savedInstanceState != null)
            webview.restoreState(savedInstanceState);
    }

}
