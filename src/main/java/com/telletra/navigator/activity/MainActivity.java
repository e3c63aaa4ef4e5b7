/*
 * Home screen whose tab set depends on the layout. Narrow layouts add an Explore tab before
 * Members and Benefits. Layouts that have a left panel count as wide and get only Members and
 * Benefits. The current tab index is saved together with the tab count. Once the tabs exist, the
 * index is restored, shifted by one if the count changed, so the same page stays selected across a
 * layout switch. On resume the screen can offer a one-time download of preload content. Region,
 * country and airport selections open the matching screen and save the choice as a recently
 * explored search.
 */
package com.telletra.navigator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.fragment.BenefitLevelsFragment;
import com.telletra.navigator.fragment.ExploreFragment;
import com.telletra.navigator.fragment.MembersFragment;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.service.PreCacheService;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

public class MainActivity extends BaseTabsActivity implements OnRecentRegionSelectedListener {
    
    private SharedPrefs prefs;
    private View leftView = null;
    /**
     * The bundle is kept because restoring the tab needs the adapter filled, which only happens in
     * onTabsAdded after onCreate.
     */
    private Bundle lastSavedInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        
        leftView = findViewById(R.id.left_panel);
        prefs = new SharedPrefs(getBaseContext());
        lastSavedInstanceState = savedInstanceState;
        
        init();
    }
    
    @Override
    public void onTabsAdded(ViewGroup tabsContainer) {
        super.onTabsAdded(tabsContainer);
        // Restoring must wait until here, so that getCount reflects the tabs just added.
        restoreTabState(lastSavedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_home);
    }
    
    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt gives 0 when a key is missing.
            int savedNumTabs = savedInstanceState.getInt("numTabs");
            int savedCurrentTab = savedInstanceState.getInt("currentTab");
            int numTabs = mTabsAdapter.getCount();
            
            // Equal counts mean the layout is unchanged, so the saved index is used as is.
            if (savedNumTabs == numTabs)
                mViewPager.setCurrentItem(savedCurrentTab);
            else {
                int newTab = savedCurrentTab;
                
                // viewport changed 
                if (savedNumTabs > numTabs) { // went from narrow to wide viewport
                    // Example: the narrow layout had 3 tabs with Benefits selected at index 2. The
                    // wide layout has 2 tabs, so the index becomes 1, which is still Benefits.
                    // Explore at index 0 has no match, so it stays 0, which is Members.
                    if (newTab > 0)
                        newTab--;
                } else if (savedNumTabs < numTabs){ // went from wide to narrow viewport
                    // Example: the wide layout had 2 tabs with Members selected at index 0. The
                    // narrow layout inserts Explore first, so the index becomes 1, which is
                    // Members again.
                    if (newTab >= 0)
                        newTab++;
                    
                }
                mViewPager.setCurrentItem(newTab);
            }
        }
    }    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The count is saved so that restoreTabState can tell the layout changed and shift the
        // index.
        outState.putInt("numTabs", mTabsAdapter.getCount());
        outState.putInt("currentTab", mViewPager.getCurrentItem());
    }
    
    public boolean isWideViewPort() {
        return leftView != null;
    }
    
    private void init() {
        setupTabs(3);
        
        if (!isWideViewPort()) {
            setTabBackground(R.raw.home_bg_phone);
            // Explore must come first, because restoreTabState's one-step index shift assumes it
            // is the only extra tab and sits at index 0.
            addTab(getString(R.string.explore), ExploreFragment.class);
        }
        
        addTab(getString(R.string.members), MembersFragment.class);
        addTab(getString(R.string.benefits), BenefitLevelsFragment.class);
        
        boolean isHome = true;
        updateTabLabels(isHome);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // offer to preload content on first run
        if (IOUtil.isInternetConnected(getBaseContext()) && prefs.isFirstLoad() && getAppCache().getJsonCache().getPreloadUrls() != null) {
            // First load is marked complete before the dialog appears, so the offer is not
            // repeated even if the user cancels.
            prefs.setFirstLoadComplete();
            
            new AlertDialog.Builder(this).setMessage(R.string.preload_text)
            .setPositiveButton(R.string.yes_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The pre-caching service starts only when the user accepts; the negative
                    // button just closes the dialog.
                    Intent intent = new Intent(MainActivity.this, PreCacheService.class);
                    startService(intent);
                }
            })
            .setNegativeButton(R.string.cancel_download, null)
            .show();
        }
    }
    
    // callbacks from OnRecentRegionSelectedListener
    @Override
    public void onRegionSelected(String region) {
        IntentUtil.startRegionDetails(this, region);
        RecentSearch search = new RecentSearch(region, RecentSearch.Type.CONTINENT);
        prefs.saveRecentlyExplored(search);
    }
    
    @Override
    public void onCountrySelected(String countryName) {
        IntentUtil.startCountryDetails(this, countryName);
        RecentSearch search = new RecentSearch(countryName, RecentSearch.Type.COUNTRY);
        prefs.saveRecentlyExplored(search);
    }
    
    @Override
    public void onAirportSelected(Airport airport) {
        // Hides the keyboard before leaving this screen for the flight search.
        hideKeyboard();
        IntentUtil.startExploreFlightSearchTo(this, airport.getCode());
        prefs.saveRecentlyExplored(new RecentSearch(airport));
    }
}
