package com.telletra.navigator.listener;

/**
 * SearchResultsFragment implements this; WebViewFragment forwards counts to an implementing
 * activity on the UI thread.
 */
public interface WebViewResultsContainer {

    /**
     * Set the number of results
     */
    void setNumResults(int count);

    /**
     * Start the search for the current list item
     */
    void startSearch();
}
