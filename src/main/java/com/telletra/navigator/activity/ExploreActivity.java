/*
 * Search screen for exploring destinations, combining an autocomplete over airports, countries and
 * regions, a recent-searches panel, and a region list on wide layouts. The selectedAirport field
 * holds the last airport picked from the autocomplete. A text watcher clears it on every edit, and
 * the keyboard's search action submits it. Each selection is stored as a RecentSearch in
 * SharedPrefs and then starts a flight search or a detail screen. On wide layouts, region and
 * country details instead replace the recent panel as a back-stack fragment, and a back-stack
 * listener restores the panel's visibility when that stack empties.
 */
package com.telletra.navigator.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.adapter.ExploreSearchAdapter;
import com.telletra.navigator.fragment.ExploreListFragment;
import com.telletra.navigator.fragment.RecentSearchListFragment;
import com.telletra.navigator.fragment.RegionListFragment;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;
import com.telletra.navigator.model.ExploreItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.List;

public class ExploreActivity extends BaseActivity implements OnRecentRegionSelectedListener {

    private AutoCompleteTextView search;
    private ExploreSearchAdapter adapter;
    private View historyView;
    private SharedPrefs prefs;
    /**
     * Non-null only when the inflated layout contains the region list container; isWideViewPort
     * depends on this.
     */
    private View regionsPanel;

    /**
     * Airport picked from the autocomplete; reset to null by any text edit, so only a freshly
     * chosen suggestion can be submitted.
     */
    private Airport selectedAirport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        setHeader(R.string.explore);
        regionsPanel = findViewById(R.id.fragment_regions);
        prefs = new SharedPrefs(getBaseContext());

        search = (AutoCompleteTextView) findViewById(R.id.text_search);
        initAutocomplete(search);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Submitting with no chosen suggestion passes null, which marks the field with an
                // error instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    onAirportSelected(selectedAirport);
                    return true;
                }
                return false;
            }
        });
        historyView = findViewById(R.id.layout_recent);
        // Hidden until updateRecentSearchVisibility finds at least one stored entry.
        historyView.setVisibility(View.INVISIBLE);

        // Only the wide layout has room for the region list beside the search.
        if (isWideViewPort()) {
            RegionListFragment regionFragment = new RegionListFragment();
            regionFragment.setUseDarkTheme(false);
            addFragment(R.id.fragment_regions, regionFragment);
        }
        search.requestFocus();
        // The keyboard is requested from a runnable posted 200 ms later, after onCreate has
        // returned, rather than inline.
        search.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search, 0);
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so entries saved on other screens appear on return.
        addRecentSearches();
    }

    private void initAutocomplete(final AutoCompleteTextView textView) {
        adapter = new ExploreSearchAdapter(getBaseContext());
        final TextWatcher invalidateTextFieldWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            // Clearing here means typed text alone never counts as a chosen airport.
            @Override
            public void afterTextChanged(Editable s) {
                // airport has been set to null when text is changed
                // needs to be explicitly set when user selects create from
                // autocomplete
                selectedAirport = null;
            }
        };

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // While the item is handled the watcher is detached, so text changes in this block
                // leave selectedAirport untouched; it is attached again at the end.
                textView.removeTextChangedListener(invalidateTextFieldWatcher);
                ExploreItem item = (ExploreItem) (parent.getItemAtPosition(position));
                hideKeyboard();
                // Only the airport branch sets selectedAirport. The region branch opens the detail
                // activity directly, without recording a recent search or using the wide layout.
                if (item.isAirport()) {
                    onAirportSelected(item);
                } else if (item.isCountry()) {
                    onCountrySelected(item.getCountryName());
                } else if (item.isRegion()) {
                    IntentUtil.startRegionDetails(ExploreActivity.this, item.getRegion());
                }
                textView.addTextChangedListener(invalidateTextFieldWatcher);
            }
        });

        textView.setAdapter(adapter);
        textView.addTextChangedListener(invalidateTextFieldWatcher);

    }

    /**
     * Will remove all the recently explored searches.
     */
    private void clearRecentSearches() {
        // Visibility is recomputed after clearing so the empty panel is hidden.
        prefs.clearRecentlyExplored();
        updateRecentSearchVisibility();
    }

    /**
     * Update visibility of recently search panel, depending on if there is
     * already a recent search or not...
     */
    private void updateRecentSearchVisibility() {
        // historyView is assigned in onCreate, so this check only guards against the layout
        // lacking the view.
        if (historyView != null) {
            List<RecentSearch> searches = prefs.getRecentlyExplored();
            // A null list and an empty list both hide the panel.
            if (searches != null && searches.size() > 0) {
                historyView.setVisibility(View.VISIBLE);
            } else {
                historyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void addRecentSearches() {
        // Replaces the preferences object from onCreate with one built on the activity context
        // each time this runs.
        prefs = new SharedPrefs(this);
        RecentSearchListFragment recentSearchFragment = new RecentSearchListFragment();
        View.OnClickListener onClearListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries are cleared only after the user confirms in the dialog.
                showConfirmationFromFragment(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearRecentSearches();
                    }
                });

            }
        };

        // The fragment gets the current list, its title, the clear handler, and this activity as
        // the receiver of selections.
        recentSearchFragment.setData(prefs.getRecentlyExplored(), getString(R.string.recently_explored),
                onClearListener, this);
        addFragment(R.id.layout_recent, recentSearchFragment);
        // Must follow setData so visibility matches the list just handed over.
        updateRecentSearchVisibility();
    }

    @Override
    public void onRegionSelected(String region) {
        showRegionDetails(region);
    }

    @Override
    public void onCountrySelected(String countryName) {
        showCountryDetails(countryName);
    }

    @Override
    public void onAirportSelected(Airport airport) {
        // A null airport means the user submitted text without picking a suggestion.
        if (airport != null) {
            hideKeyboard();

            // selectedAirport can be null is user removes suggested airport and
            // presses search
            selectedAirport = airport;
            RecentSearch search = new RecentSearch(airport);
            prefs.saveRecentlyExplored(search);

            IntentUtil.startExploreFlightSearchTo(ExploreActivity.this, airport.getCode());
        } else {
            // The RecentSearch local exists only in the other branch, so search here is the text
            // field, which receives the error.
            invalidateValue(search);
        }
    }

    protected void invalidateValue(TextView view) {
        Drawable errorDrawable = view.getResources().getDrawable(R.drawable.ico_error);
        // setError draws the icon with its existing bounds, so they are set to its intrinsic size
        // first.
        errorDrawable.setBounds(new Rect(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight()));
        view.setError(getString(R.string.error_empty_value), errorDrawable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter is released when the activity is destroyed; the null check covers a
            // destroy before initAutocomplete ran.
            adapter.close();
        }
    }

    /**
     * Show region details depending on the view port. If it's wide enough then
     * we add a fragment to right, otherwise we start a new activity.
     * 
     * @param region
     */
    public void showRegionDetails(String region) {
        if (isWideViewPort()) {
            // Made visible because the detail fragment is placed into this same container.
            historyView.setVisibility(View.VISIBLE);
            ExploreListFragment frag = IntentUtil.getRegionDetailsFragment(region);
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragManager.beginTransaction();
            // Pushing onto the back stack lets the back button bring the recent-search list back.
            transaction.addToBackStack(null);
            transaction.replace(R.id.layout_recent, frag, "explore_list");
            transaction.commit();
            // Once the back stack empties, the listener recomputes the panel's visibility, which
            // hides it again if there are no entries.
            addBackStackListener();
        } else {
            IntentUtil.startRegionDetails(this, region);
        }
        // Recorded in both layouts, as a CONTINENT entry.
        RecentSearch search = new RecentSearch(region, RecentSearch.Type.CONTINENT);
        prefs.saveRecentlyExplored(search);
    }

    /**
     * Back button pressed when we in 2 pane mode. We need to set visibility for
     * recent search panel
     */
    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                int stackHeight = getSupportFragmentManager().getBackStackEntryCount();
                // Entries above zero mean a detail fragment still covers the panel, so visibility
                // is left as it is.
                if (stackHeight == 0) {
                    updateRecentSearchVisibility();
                }
            }

        });
    }

    /**
     * View port is wide enough
     * 
     * @return
     */
    private boolean isWideViewPort() {
        return regionsPanel != null;
    }

    /**
     * Show country details depending on the view port. If it's wide enough then
     * we add a fragment to right, otherwise we start a new activity.
     * 
     * @param countryName
     */
    public void showCountryDetails(String countryName) {
        // Same flow as showRegionDetails, but uses the country fragment, its own tag and a COUNTRY
        // recent entry.
        if (isWideViewPort()) {
            historyView.setVisibility(View.VISIBLE);
            ExploreListFragment frag = IntentUtil.getCountryDetailsFragment(countryName);
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.layout_recent, frag, "country_list");
            transaction.commit();
            addBackStackListener();
        } else {
            IntentUtil.startCountryDetails(this, countryName);
        }
        RecentSearch search = new RecentSearch(countryName, RecentSearch.Type.COUNTRY);
        prefs.saveRecentlyExplored(search);
    }
}
