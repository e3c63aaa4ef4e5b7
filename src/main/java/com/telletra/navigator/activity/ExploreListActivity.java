/*
 * Shows an explorable list, either the countries of a region chosen in a header fragment or the
 * places of one country. A SearchView in the action bar forwards each query change to whichever
 * Searchable fragment searchableList points to. In the two-pane layout, a chosen country opens in
 * the right panel on the back stack. The back-stack listener then moves searchableList between the
 * main list and that panel as entries are pushed and popped. Region, country and airport
 * selections are stored as recent searches in SharedPrefs.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.fragment.ExploreListFragment;
import com.telletra.navigator.fragment.ExploreListHeaderFragment;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;
import com.telletra.navigator.listener.Searchable;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

/**
 * Currently used only for showing a list of countries for current region, or
 * places for a specific country.
 * 
 * We can call this activity by specifying country for intent. If none country
 * is given, then we assume region list.
 * 
 */
public class ExploreListActivity extends BaseActivity implements OnRecentRegionSelectedListener {

    /**
     * Target of searches and category changes; starts as the main list and switches to the
     * right-panel fragment while one is stacked.
     */
    private Searchable searchableList;

    /**
     * Non-null only in the layout that has a right panel; isWideViewPort depends on this.
     */
    private View rightPanel;

    private SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_list);
        setHeader(R.string.explore);
        rightPanel = findViewById(R.id.right_panel);
        prefs = new SharedPrefs(getBaseContext());

        // The fragment declared in the layout must implement Searchable for this cast to work.
        searchableList = (Searchable) getSupportFragmentManager().findFragmentById(R.id.fragment_explore_list);
        // Registered once, before any fragment can be pushed, so every later back-stack change
        // retargets the search.
        addBackStackListener();
        ExploreListHeaderFragment headerFrag = (ExploreListHeaderFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_explore_header);

        // With a country extra the list shows that country's places, and the region header is
        // hidden; otherwise the header starts at its first region.
        if (getIntent().hasExtra("country")) {
            headerFrag.getView().setVisibility(View.GONE);
        } else {
            headerFrag.initWithFirstRegion();
        }
    }

    /**
     * Used to pass the search to underlying list.
     * 
     * @param query
     */
    private void filterResults(String query) {
        searchableList.doSearch(query);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is built in code and attached to a menu item rather than inflated from a
        // menu resource.
        SearchView searchView = new SearchView(ExploreListActivity.this);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke filters the list, not just a submit; returning true marks the
                // event as handled.
                filterResults(newText);
                return true;
            }
        });
        MenuItem menuItem = menu.add(getString(R.string.search)).setIcon(R.drawable.ico_w_search);
        MenuItemCompat.setActionView(menuItem, searchView);
        MenuItemCompat.setShowAsAction(menuItem,
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

    @Override
    public void onRegionSelected(String region) {
        // Applies to whatever searchableList currently points to, which is the right-panel
        // fragment while one is stacked.
        searchableList.setCategory(region);
        RecentSearch search = new RecentSearch(region, RecentSearch.Type.CONTINENT);
        prefs.saveRecentlyExplored(search);
    }

    /**
     * View port is wide enough
     * 
     * @return
     */
    private boolean isWideViewPort() {
        return rightPanel != null;
    }

    /**
     * When back button pressed, we assume that list fragment should be later
     * 'on top', since we don't allow multiple search in same view
     */
    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                int stackHeight = getSupportFragmentManager().getBackStackEntryCount();
                // With nothing stacked, the main list is searched again; otherwise it is the
                // fragment in the right panel.
                if (stackHeight == 0) {
                    searchableList = (Searchable) getSupportFragmentManager().findFragmentById(R.id.fragment_explore_list);
                } else {
                    searchableList = (Searchable) getSupportFragmentManager().findFragmentById(R.id.right_panel);
                }
            }

        });
    }

    @Override
    public void onCountrySelected(String countryName) {
        if (isWideViewPort()) {
            ExploreListFragment frag = IntentUtil.getCountryDetailsFragment(countryName);
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.right_panel, frag, "country_list");
            transaction.commit();
            // Assigned right away because the transaction commits asynchronously, and the
            // back-stack listener only retargets after it runs.
            this.searchableList = frag;
        } else {
            // In the single-pane layout the country list opens in its own activity instead.
            IntentUtil.startCountryDetails(this, countryName);
        }
        // Recorded in both layouts, as a COUNTRY entry.
        RecentSearch search = new RecentSearch(countryName, RecentSearch.Type.COUNTRY);
        prefs.saveRecentlyExplored(search);
    }

    @Override
    public void onAirportSelected(Airport airport) {
        // A null airport is ignored here, with no error shown.
        if (airport != null) {
            hideKeyboard();
            RecentSearch recentSearch = new RecentSearch(airport);
            prefs.saveRecentlyExplored(recentSearch);
            // Starts a flight search to the chosen airport's code after recording it.
            IntentUtil.startExploreFlightSearchTo(this, airport.getCode());
        }
    }
}
