/*
 * Shows the cached city info pages as web views. Large devices that are not a 7-inch tablet in
 * portrait get one tab per page. Other devices get a spinner of page labels above a single
 * WebViewFragment tab, and that tab's URL is reloaded whenever a label is chosen. The page list
 * comes from the app cache once, in onCreate, and getPageForLabel resolves spinner labels back to
 * pages from that list.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.CityInfoPage;
import com.telletra.navigator.fragment.WebViewFragment;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

public class CityInfoActivity extends BaseTabsActivity {

    /**
     * Index of the only tab used in spinner mode, and of the first spinner title.
     */
    private final int POSITION_FIRST = 0;

    private Spinner cityPage;

    /**
     * Replaced in onCreate by the cached pages; getPageForLabel searches this list.
     */
    private List<CityInfoPage> pages = new ArrayList<CityInfoPage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info);
        setHeader(R.string.city_info);
        cityPage = (Spinner) findViewById(R.id.spinner_city_page);
        final View tabs = findViewById(android.R.id.tabs);
        // In spinner mode the first page is loaded only when at least one page is cached.
        pages = getAppCache().getCityInfoPages();
        // Picks the layout: every page becomes its own tab, or the spinner drives a single reused
        // tab.
        if (useTabsInsteadOfSpinner()) {
            cityPage.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            setupTabs(pages.size());
            for (CityInfoPage page : pages) {
                addWebViewTab(page.getLabel(), WebUtil.getLoadBundle(page.getLink(), null));
            }
        } else {
            cityPage.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);

            // Labels in page order, so a spinner index maps to the same label that getPageForLabel
            // looks up.
            final List<String> titles = new ArrayList<String>();
            for (CityInfoPage page : pages) {
                titles.add(page.getLabel());
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item, titles);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cityPage.setAdapter(spinnerArrayAdapter);
            cityPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // Example: with titles ["Map", "Transport"], choosing index 1 finds the
                    // Transport page and loads its link into tab 0.
                    CityInfoPage page = getPageForLabel(titles.get(index));
                    // The one tab created below is reused for every selection instead of adding
                    // new tabs.
                    WebViewFragment fragment = getWebViewAt(POSITION_FIRST);
                    fragment.loadUrl(WebUtil.getLoadBundle(page.getLink(), null));
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // we show tabs, but with the dropdown we only see one tab
            setupTabs(titles.isEmpty() ? 0 : 1);
            if (!titles.isEmpty()) {
                CityInfoPage page = getPageForLabel(titles.get(POSITION_FIRST));
                // Only the first page's URL is loaded up front; the others load on selection.
                addWebViewTab(page.getLabel(), WebUtil.getLoadBundle(page.getLink(), null));
            }
        }
        updateTabLabels(false);
    }

    private WebViewFragment getWebViewAt(int position) {
        // Fragments come from mTabsAdapter by position; the cast expects every tab to be a
        // WebViewFragment.
        return (WebViewFragment) mTabsAdapter.getFragmentAt(position);
    }

    private boolean useTabsInsteadOfSpinner() {
        // Both conditions must hold: a large screen, and not a 7-inch tablet held in portrait.
        return IOUtil.isLargeDevice(getBaseContext()) && !IOUtil.is7InchTabletInPortrait(this);
    }

    private CityInfoPage getPageForLabel(String label) {
        for (CityInfoPage page : pages) {
            // Labels are compared exactly; with duplicate labels the first matching page wins, and
            // null is returned when none matches.
            if (page.getLabel().equals(label)) {
                return page;
            }
        }
        return null;
    }
}
