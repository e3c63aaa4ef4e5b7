/*
 * Shows flight search results for the RecentSearch stored in the intent: an outbound tab, plus a
 * return tab for return trips. Each search goes to StarServiceHandler with a callback from
 * refreshWebViewResults. On success the callback reads the response body, caches it as a load
 * bundle in savedOnward or savedReturn, and displays it only if that tab is current. On wide
 * layouts, detected by the presence of the fragment_flight_search_results view, one shared
 * webViewFragment shows the results and the tab fragment is given null. startSearch replays the
 * cached bundle for the current tab. The search is copied into instance state and written back
 * into the intent on restore, because onRouteSelected always rereads it from there.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.fragment.SearchResultsFragment;
import com.telletra.navigator.fragment.SearchResultsReturnFragment;
import com.telletra.navigator.fragment.WebViewFragment;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.listener.WebViewResultsContainer;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.web.WebUtil;

import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlightSearchResultsActivity extends BaseTabsActivity implements WebViewResultsContainer,
        OnRecentSearchSelectedListener
{
    private StarServiceHandler starServiceHandler;
    private WebViewFragment webViewFragment;
    /**
     * Stay null until the first successful response for that leg; once set, onRouteSelected skips
     * refetching that leg unless it is the current tab.
     */
    private Bundle savedOnward;
    private Bundle savedReturn;
    /**
     * These positions equal the tab indices from the addTab order in onCreate.
     */
    private static final int POSITION_ONWARD = 0;
    private static final int POSITION_RETURN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight_search_result);
        setHeader(R.string.nav_flight_search);

        starServiceHandler = new StarServiceHandler(this);

        RecentSearch intentSearch = IntentUtil.getRecentSearch(this);
        if (intentSearch == null)
            finish();
        else
        {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id
                    .fragment_flight_search_results);
            // The second tab is added only for return trips, so a one-way search has a single tab.
            setupTabs(2);
            addTab(getString(R.string.outbound_flight), SearchResultsFragment.class);
            if (intentSearch.isReturn())
            {
            	addTab(getString(R.string.return_flight), SearchResultsReturnFragment.class);
            }

        	// The airports passed here are overwritten inside onRouteSelected, which reads them
        	// again from the intent.
        	onRouteSelected(intentSearch.getAirport1(), intentSearch.getAirport2());
        	updateTabLabels(false);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        selectNavigation(R.id.nav_flight_search);
    }

    private boolean isWideViewport()
    {
        // Checked on every call rather than cached; the same view id holds webViewFragment.
        return findViewById(R.id.fragment_flight_search_results) != null;
    }

    @Override
    public void setNumResults(int num)
    {
    	// The count goes to the fragment of whichever tab is showing when it arrives.
    	getWebView(mViewPager.getCurrentItem()).setNumResults(num);
    }
    

    @Override
    public void onRouteSelected(Airport a1, Airport a2)
    {
        Progress.show(this);
        RecentSearch intentSearch = IntentUtil.getRecentSearch(this);
        
    
        int tab = mViewPager.getCurrentItem();
        // the route always comes from the search stored in the intent
        a1 = intentSearch.getAirport1();
        a2 = intentSearch.getAirport2();
        if (intentSearch.isReturn()) 
        {
            findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);

        	// Example: on the first call both caches are null, so both legs are searched. Later,
        	// with savedOnward set and tab 1 current, only the return leg runs. The two calls
        	// differ only in the sixth argument and the target index.
        	if (savedOnward == null || tab == 0)
        	{
	            // The metric flag passed is the negation of prefs.isImperial().
	            starServiceHandler.searchFlights(a1, a2, intentSearch.getDate(), intentSearch.getReturnDate(),
	                    intentSearch.getSort(), false, !prefs.isImperial(), false, refreshWebViewResults(0));
        	}
        	if (savedReturn == null || tab == 1)
        	{
	            starServiceHandler.searchFlights(a1, a2, intentSearch.getDate(), intentSearch.getReturnDate(),
	                    intentSearch.getSort(), true, !prefs.isImperial(), false, refreshWebViewResults(1));
        	}
        } else
        {
            // A one-way search hides the tab strip and fetches only the onward leg.
            findViewById(android.R.id.tabs).setVisibility(View.GONE);

	        starServiceHandler.searchFlights(a1, a2, intentSearch.getDate(), null, intentSearch.getSort(), false, 
	        		!prefs.isImperial(), false,
	                refreshWebViewResults(POSITION_ONWARD));
        }
    }

    @Override
    public void onAirportSelected(Airport airport)
    {

    }

    @Override
    public void onFlightSelected(MemberItem airline, String flightSearch)
    {

    }

    private SearchResultsFragment getWebView(int position)
    {
    	return (SearchResultsFragment)mTabsAdapter.getFragmentAt(position);
    }

    /**
     * The target index is captured so the reply is cached and shown against the tab that asked,
     * whatever tab is current when it arrives.
     */
    protected retrofit.Callback<String> refreshWebViewResults(final int targetWebViewIndex)
    {
        return new retrofit.Callback<String>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                IOUtil.handleRetrofitFailure(error, FlightSearchResultsActivity.this);
            }

            @Override
            public void success(String url, Response response)
            {
                try
                {
                    // The whole body is read into a string; an IOException here goes to onError
                    // instead of loading anything.
                    String body = IOUtil.getStringFromInputStream(response.getBody().in());
                    Bundle b = WebUtil.getLoadBundle(url, body);

                    // The bundle is cached even if its tab is not current, so startSearch can show
                    // it later without a network call.
                    if (targetWebViewIndex == POSITION_ONWARD)
                    	savedOnward = b;
                    else if (targetWebViewIndex == POSITION_RETURN)
                    	savedReturn = b;
                    SearchResultsFragment frag = getWebView(targetWebViewIndex);
                    int currTab = mViewPager.getCurrentItem();

                    // Only the tab currently in view is loaded; a reply for a hidden tab is kept
                    // in the cache alone.
                    if (targetWebViewIndex == currTab)
                    {

                        if (isWideViewport())
                        {
                            // two predefined views (one when showing pair, and one for showing single view)
                            webViewFragment.loadUrl(b);
                            // In the wide layout the bundle goes to the shared view and the tab
                            // fragment gets null.
                            frag.loadUrl(null);
                        } else
                            frag.loadUrl(b);
                    }

                    Progress.hide();
                } catch (IOException e)
                {
                    Log.e("rest", e.getMessage(), e);
                    onError();
                }
                // Also reached after an IOException, so the progress indicator is dismissed on
                // that path as well.
                Progress.hide();
            }
        };
    }

    @Override
    public void startSearch()
    {
    	int tab = mViewPager.getCurrentItem();
    	// If the current tab has no cached bundle yet, nothing is loaded.
    	if (tab == POSITION_RETURN && savedReturn != null)
    	{
            if (isWideViewport())
                webViewFragment.loadUrl(savedReturn);
            else
                getWebView(POSITION_RETURN).loadUrl(savedReturn);
    	} else if (tab == POSITION_ONWARD && savedOnward != null)
    	{
            if (isWideViewport())
                webViewFragment.loadUrl(savedOnward);
            else
                getWebView(POSITION_ONWARD).loadUrl(savedOnward);
    	}

    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Keeps the intent's search so it can be put back after the activity is recreated.
    	outState.putSerializable("recent_search", getIntent().getSerializableExtra("recent_search"));
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Expects the value stored under "recent_search" by onSaveInstanceState; it is put back
    	// into the intent for IntentUtil.getRecentSearch().
    	Object o = savedInstanceState.get("recent_search");
        IntentUtil.updateRecentSearch(this, (RecentSearch) o);
    }

}
