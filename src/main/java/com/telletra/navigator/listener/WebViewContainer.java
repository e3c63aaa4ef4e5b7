package com.telletra.navigator.listener;

/**
 * WebViewFragment implements this and is handed to WebUtil on init and on load.
 */
public interface WebViewContainer {

    /**
     * Show/hide a progress wheel to the view
     * 
     * @param show
     */
    void setProgressVisibility(boolean show);

    /**
     * Set the number of results
     */
    void setNumResults(int count);

    /**
     * Called when a webview load error occurs
     */
    void onLoadError();
}
