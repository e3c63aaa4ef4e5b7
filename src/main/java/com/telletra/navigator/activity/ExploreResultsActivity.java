/*
 * Hosts the explore screen. A tab pager holds a flights results web view at index 0 and a
 * destination info web view at index 1, and a nearby destinations panel is added when the layout
 * has a left panel. Whether that left panel exists decides everything layout-specific: the tab
 * fragment classes used and whether the nearby fragment is added and refreshed. Airport and date
 * picks from dialogs are passed to the search toolbar fragment, which is looked up by id. Each
 * time the window gains focus with no saved departure airport, both tabs load a bundled no-GPS
 * page.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.fragment.ExploreSearchFragment;
import com.telletra.navigator.fragment.NearbyDestinationsFragment;
import com.telletra.navigator.fragment.WebViewFragment;
import com.telletra.navigator.fragment.WebViewUnpaddedFragment;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnDateSelected;
import com.telletra.navigator.util.SharedPrefs;
import com.telletra.navigator.web.WebUtil;

import java.util.Date;

/**
 * Destinations results view.  This page has a destinations search toolbar
 * on top, then 2 embedded webviews for (1) airline results and (2) destination
 * details.  On wider screens (tablets), the nearby destinations panel is also
 * shown.
 */
public class ExploreResultsActivity extends BaseTabsActivity implements OnAirportSelectedListener, OnDateSelected {
    private SharedPrefs prefs;
    private NearbyDestinationsFragment nearbyFragment;

    /**
     * Stays null when the inflated layout has no left_panel view, which is what isWideViewPort()
     * tests.
     */
    private View leftView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_results);
        setHeader(R.string.explore);
        // Must run before the tab setup below, because isWideViewPort() reads this field to choose
        // fragment classes.
        leftView = findViewById(R.id.left_panel);

        prefs = new SharedPrefs(getBaseContext());

        setupTabs(3);
        // On wide layouts the tabs use the unpadded web view class; getResultsFragment() and
        // getInfoFragment() cast both tab classes to WebViewFragment.
        if (isWideViewPort()) {
            addTab(getString(R.string.flights), WebViewUnpaddedFragment.class);
            addTab(getString(R.string.destination_info), WebViewUnpaddedFragment.class);
            nearbyFragment = new NearbyDestinationsFragment();
            // The reference is kept, but loadNearby() fetches the fragment again by container id
            // through getNearbyFragment().
            addFragment(R.id.fragment_explore_nearby_destinations, nearbyFragment);
        } else {
            addTab(getString(R.string.flights), WebViewFragment.class);
            addTab(getString(R.string.destination_info), WebViewFragment.class);
        }
        updateTabLabels(false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the no-GPS page is reloaded each time the window regains
        // focus while no departure airport is saved.
        if (hasFocus) {
            Airport departureAirport = prefs.getSavedDepartureAirport();
            if (departureAirport == null) {
                // no known location
                String no_gps = "file:///android_asset/pages/no_gps.html";
                // The info tab gets an empty results string and the flights tab gets null; both go
                // through WebUtil.getLoadBundle().
                loadDestinationInfo(no_gps, "");
                loadResults(no_gps, null);
            }
        }
    }

    public boolean isWideViewPort() {
        return leftView != null;
    }

    private WebViewFragment getResultsFragment() {
        // Indices follow the addTab order in onCreate: 0 is flights, 1 is destination info.
        return (WebViewFragment) mTabsAdapter.getFragmentAt(0);
    }

    private WebViewFragment getInfoFragment() {
        return (WebViewFragment) mTabsAdapter.getFragmentAt(1);
    }

    private ExploreSearchFragment getSearchFragment() {
        return (ExploreSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_explore_search);
    }

    public void loadResults(String url, String results) {
        Bundle b = WebUtil.getLoadBundle(url, results);
        getResultsFragment().loadUrl(b);
    }

    public void loadDestinationInfo(String url, String results) {
        Bundle b = WebUtil.getLoadBundle(url, results);
        getInfoFragment().loadUrl(b);
    }

    /**
     * On narrow layouts getNearbyFragment() returns null, so the refresh is skipped.
     */
    public void loadNearby(String destinationCode) {
        NearbyDestinationsFragment nf = getNearbyFragment();
        // only present on wide layouts
        if (nf != null)
            nf.refresh(destinationCode);
    }

    private NearbyDestinationsFragment getNearbyFragment() {
        if (isWideViewPort())
            return (NearbyDestinationsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_explore_nearby_destinations);
        else
            return null;
    }

    /**
     * Implement OnAirportSelectedListener
     * Switch the view to the list of search results so the user can
     * see the effect of the updated airport selection.
     * @param airport
     * @param textViewIdToUpdate
     */
    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
        getSearchFragment().onAirportSelected(airport, textViewIdToUpdate);
        // Page 0 is the flights tab, so the pager animates there to show results for the new
        // airport.
        mViewPager.setCurrentItem(0,true);
    }

    @Override
    public void onDateSelected(Date date, int dateFieldId) {
        // Unlike onAirportSelected, a date change does not move the pager.
        getSearchFragment().onDateSelected(date, dateFieldId);
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate) {
        getSearchFragment().onNoAirportSelected(textViewIdToUpdate);
    }

}
