/*
 * Shows flight status results for the recent search held by IntentUtil. onCreate dispatches on the
 * search type to one of the three selection callbacks. Each callback asks StarServiceHandler for a
 * status page, passing the search date and a callback from reloadWebView. On success that callback
 * reads the response body as HTML, bundles it with the URL, and loads it into the separate web
 * view pane (wide layout) or into the results fragment (narrow layout). getDateFromCache shows the
 * progress indicator, and the success path hides it. The search is carried across recreation
 * through the saved state bundle.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.util.Log;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.fragment.SearchResultsFragment;
import com.telletra.navigator.fragment.WebViewFragment;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.listener.WebViewResultsContainer;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.web.WebUtil;

import java.io.IOException;
import java.util.Calendar;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlightStatusResultsActivity extends BaseActivity implements WebViewResultsContainer, OnRecentSearchSelectedListener {
    
    private StarServiceHandler starServiceHandler;
    private WebViewFragment webViewFragment;
    private SearchResultsFragment resultsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_status_result);
        
        setHeader(R.string.nav_flight_status);
        
        starServiceHandler = new StarServiceHandler(this);
        resultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_results);
        // This lookup uses the id that isWideViewport tests for, so it is only used on the wide
        // path, where that view exists.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_flight_status_results);

        RecentSearch search = IntentUtil.getRecentSearch(this);
        // With no search there is nothing to request, so the activity finishes; the else keeps the
        // switch from running afterwards.
        if (search == null)
            finish();
        else
            switch (search.getType()) {
                // A search type that matches none of these cases requests nothing.
                case AIRPORT:
                    onAirportSelected(search.getAirport1());
                break;
                case FLIGHT:
                    onFlightSelected(search.getAirline(), search.getCode());
                break;    
                case ROUTE:
                    onRouteSelected(search.getAirport1(), search.getAirport2());
                break;
            }
        
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_flight_status);
    }
    
    /**
     * The separate results pane exists only in the wide layout, so its view being inflated marks a
     * wide screen.
     */
    private boolean isWideViewport() {
        return findViewById(R.id.fragment_flight_status_results) != null ;
    }

    // from results container handler
    
    @Override
    public void setNumResults(int count) {
        resultsFragment.setNumResults(count);
    }
    
    // callbacks from recent searches selection
    
    @Override
    public void onFlightSelected(MemberItem airline, String code) {
        // getDateFromCache runs before the request is made, so the progress indicator is already
        // showing when the request starts.
        starServiceHandler.getStatusWithFlight(airline.getCode(), code, getDateFromCache(), reloadWebView());
    }
    
    @Override
    public void onRouteSelected(Airport itemFrom, Airport itemTo) {
        starServiceHandler.getStatusWithRoute(itemFrom,itemTo, getDateFromCache(), reloadWebView());
    }
    
    @Override
    public void onAirportSelected(Airport airport) {
        starServiceHandler.getStatusWithAirport(airport, getDateFromCache(), reloadWebView());
    }
    
    /**
     * Each request gets a new callback, so the layout check happens when the response arrives.
     */
    protected retrofit.Callback<String> reloadWebView() {
        return new retrofit.Callback<String>() {
            
            @Override
            public void failure(RetrofitError error) {
                IOUtil.handleRetrofitFailure(error, FlightStatusResultsActivity.this);
            }
            
            @Override
            public void success(String url, Response response) {
                try {
                    // Reads the whole body into one string; a read failure lands in the
                    // IOException handler below.
                    String html = IOUtil.getStringFromInputStream(response.getBody().in());
                    Bundle loadBundle = WebUtil.getLoadBundle(url,  html);
                    
                    if (isWideViewport()) {
                        webViewFragment.loadUrl(loadBundle);
                        // In the wide layout the page goes to the separate pane, and the results
                        // fragment is passed null instead of the bundle.
                        resultsFragment.loadUrl(null);
                    } else {
                        resultsFragment.loadUrl(loadBundle);
                    }
                } catch (IOException e) {
                    Log.e("rest", e.getMessage(),e);
                    // After the error is logged and reported, execution falls through to hide the
                    // progress indicator.
                    onError();
                }
                
                // Sits outside the try, so it runs whether the page loaded or the read failed.
                Progress.hide();
            }
        };
    }
    
    /**
     * Besides building the date, this shows the progress indicator, so calling it starts every
     * status request. It re-reads the search from IntentUtil and expects one to be stored; a null
     * search fails at getDate.
     */
    private Calendar getDateFromCache() {
        Progress.show(this);
        RecentSearch search = IntentUtil.getRecentSearch(this);
        Calendar cal = Calendar.getInstance();
        // The search's date becomes a new Calendar in the default time zone, which the request
        // methods take.
        cal.setTime(search.getDate());
        return cal;
    }
    
    @Override
    public void startSearch() {
        resultsFragment.startSearch();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        //Let Android re-store IntentData, then update our Cache with it
        outState.putSerializable("recent_search",  getIntent().getSerializableExtra("recent_search"));
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key written in onSaveInstanceState and stores it back through IntentUtil,
        // which getDateFromCache reads from.
        RecentSearch search = (RecentSearch) savedInstanceState.get("recent_search");
        IntentUtil.updateRecentSearch(this, search);
    }
}
