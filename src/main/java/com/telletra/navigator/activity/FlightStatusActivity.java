/*
 * Runs the flight status screen, with three tabs and a list of recent status searches. The tabs
 * look up status by flight (index 0), by route (1) and by airport (2). Each kind of recent-search
 * selection fetches the matching tab fragment from the adapter, passes the selection on, starts
 * its search and moves the pager to that tab. startSearch goes to whichever tab is current through
 * getCurrentFragment, which returns each tab fragment as an OnRecentSearchSelectedListener.
 * onResume rebuilds the recent list on every resume or hides it when empty, and clearing it needs
 * the user's confirmation first.
 */
package com.telletra.navigator.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.fragment.FlightStatusAirportFragment;
import com.telletra.navigator.fragment.FlightStatusFragment;
import com.telletra.navigator.fragment.FlightStatusRouteFragment;
import com.telletra.navigator.fragment.RecentSearchListFragment;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.SharedPrefs;

import java.util.List;

/**
 * Flight Status
 */
public class FlightStatusActivity extends BaseTabsActivity implements OnRecentSearchSelectedListener {
    private SharedPrefs prefs;
    /**
     * Hold the last tab fragment fetched by a selection callback and are reassigned each time one
     * fires.
     */
    private FlightStatusFragment flightFragment;
    private FlightStatusRouteFragment routeFragment;
    private FlightStatusAirportFragment airportFragment;
    private View recentSearchesList;
    private View recentDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flightstatus_tabs);
        setHeader(R.string.nav_flight_status);
        // The addTab order below fixes the indices used by the getters, the selection callbacks
        // and getCurrentFragment.
        setupTabs(3);
        addTab(getString(R.string.flight), FlightStatusFragment.class);
        addTab(getString(R.string.route), FlightStatusRouteFragment.class);
        addTab(getString(R.string.airport), FlightStatusAirportFragment.class);
        updateTabLabels(false);
        recentSearchesList = findViewById(R.id.container_recent_searches);
        // The divider may be absent from some layouts, so every use checks it for null.
        recentDivider = findViewById(R.id.divider);
        prefs = new SharedPrefs(getBaseContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_flight_status);


    }


    /**
     * Index 0 is the flight tab, 1 the route tab and 2 the airport tab.
     */
    private FlightStatusFragment getFlightFragment() {
        return (FlightStatusFragment) mTabsAdapter.getFragmentAt(0);
    }

    private FlightStatusRouteFragment getRouteFragment() {
        return (FlightStatusRouteFragment) mTabsAdapter.getFragmentAt(1);
    }

    private FlightStatusAirportFragment getAirportFragment() {
        return (FlightStatusAirportFragment) mTabsAdapter.getFragmentAt(2);
    }

    /**
     * Replaces any list already in the frame, so rebuilding on each resume does not stack
     * fragments; this activity is passed as the listener for taps.
     */
    protected void addAirportsList(RecentSearchListFragment frag, List<RecentSearch> list, String title, View.OnClickListener clear, int frame) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setData(list, title, clear, this);

        ft.replace(frame, frag);

        ft.commit();
    }

    private void clearList() {
        prefs.clearSavedSearches();
        // INVISIBLE hides the list but keeps its layout space.
        recentSearchesList.setVisibility(View.INVISIBLE);
        if (recentDivider != null)
            recentDivider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        List<RecentSearch> recentSearches = prefs.getSavedStatusSearches();
        // The list must be non-null; an empty one hides the container through clearList.
        if (!recentSearches.isEmpty()) {
            recentSearchesList.setVisibility(View.VISIBLE);
            if (recentDivider != null)
                recentDivider.setVisibility(View.VISIBLE);
            RecentSearchListFragment frag = new RecentSearchListFragment();
            // clearRecentSearches() builds a new listener here on each resume.
            addAirportsList(frag, recentSearches, getString(R.string.recently_searched), clearRecentSearches(), R.id.container_recent_searches);
        } else {

            clearList();
        }
    }

    /**
     * Returns a listener that only clears after the confirmation's button callback fires.
     */
    private View.OnClickListener clearRecentSearches() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                showConfirmation(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        clearList();
                    }
                });
            }
        };
    }

    @Override
    public void onFlightSelected(MemberItem airline, String flightSearch) {
        Log.i("quicksearch", "onFlightSelected (0)");
        flightFragment = getFlightFragment();
        // The selection is handed over before startSearch so the search uses the new values, then
        // the pager animates to tab 0.
        flightFragment.onFlightSelected(airline, flightSearch);
        flightFragment.startSearch();
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onRouteSelected(Airport a1, Airport a2) {
        Log.i("quicksearch", "onRouteSelected (1)");
        routeFragment = getRouteFragment();
        // The route is passed to the route tab and searched there, then the pager moves to tab 1.
        routeFragment.onRouteSelected(a1, a2);
        routeFragment.startSearch();
        mViewPager.setCurrentItem(1, true);
    }

    @Override
    public void onAirportSelected(Airport airport) {
        Log.i("quicksearch", "onAirportSelected (2)");
        airportFragment = getAirportFragment();
        // The airport tab gets the airport and runs its search, then the pager moves to tab 2.
        airportFragment.onAirportSelected(airport);
        airportFragment.startSearch();
        mViewPager.setCurrentItem(2, true);
    }


    @Override
    public void startSearch() {
        getCurrentFragment().startSearch();
    }

    private OnRecentSearchSelectedListener getCurrentFragment() {
        // Index 0, and any index not listed, falls back to the flight tab.
        switch (mViewPager.getCurrentItem()) {
            case 1:
                return getRouteFragment();

            case 2:
                return getAirportFragment();
            default:
                return getFlightFragment();
        }
    }

}
