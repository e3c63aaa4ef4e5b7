/*
 * Shows the lounge and airport-info pages for the airport whose data is in the shared AppCache, as
 * two web-view tabs. If the cache holds no such data, the activity finishes at once. The options
 * menu toggles the airport as a favourite in the stored preferences, starts a flight search from
 * or to its code, and opens flight status at the airport's local time. The favourite icon is
 * worked out again each time the menu is prepared, and a toggle invalidates the menu so the icon
 * is redrawn.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.fragment.AirportsAndLoungesResultFragment;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.web.WebUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class AirportsAndLoungesResultActivity extends BaseTabsActivity {

    private LoungesAndAirportsInfo info;
    private Airport airport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_lounge_result);

        setHeader(R.string.nav_airports_and_lounges);

        info = getAppCache().getLoungesAndAirportInfo();
        airport = getAppCache().getLoungesAndAirportInfo();

        // When nothing was cached there is nothing to show, so the activity closes before any tab
        // is built.
        if (info == null) {
            finish();
        } else {

            setupTabs(2);
            addWebViewTab(getString(R.string.lounges), WebUtil.getLoadBundle(info.getLoungesUrl(), null));
            addWebViewTab(getString(R.string.airport_info), WebUtil.getLoadBundle(info.getAirportInfoUrl(), null));
            updateTabLabels(false);

            // Only the wide layout replaces the header's link with the cached airport map preview.
            if (isWideViewport()) {
                AirportsAndLoungesResultFragment resultsFragment = (AirportsAndLoungesResultFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_airports_lounges_header);
                resultsFragment.showMapInsteadOfLink(info.getAirportMapPreview());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_airports_and_lounges);
    }

    /**
     * The wide layout is detected by whether right_panel exists in the inflated layout.
     */
    private boolean isWideViewport() {
        return findViewById(R.id.right_panel) != null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lounges_and_airports, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favItem = menu.findItem(R.id.action_fav);
        // The icon is changed only for a favourite; otherwise the icon from the menu resource
        // stays.
        if (isFav() == true) {
            favItem.setIcon(R.drawable.ico_favorite_a);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_fav:
                // A favourite is stored as a RecentSearch built from the airport, so adding,
                // removing and isFav all depend on RecentSearch equality to match the same
                // airport.
                if (isFav() == true) {
                    prefs.removeFavAirport(getAirportAsSearch());
                } else {
                    prefs.addFavAirport(getAirportAsSearch());
                }
                // This makes onPrepareOptionsMenu run again so the favourite icon matches the new
                // state.
                supportInvalidateOptionsMenu();
                break;
            case R.id.action_search_from:
                IntentUtil.startFlightSearch(this, airport.getCode(), null);
                break;
            case R.id.action_search_to:
                IntentUtil.startFlightSearch(this, null, airport.getCode());
                break;
            case R.id.action_status:
                // The status screen opens at the airport's cached local time, not at the device's
                // clock time.
                String localTime = getAppCache().getLoungesAndAirportInfo().getLocaltime().getTime();
                IntentUtil.startFlightStatus(this, airport, getTimeCal(localTime));
                break;
            default:
                // Items not handled here go to the superclass, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    private RecentSearch getAirportAsSearch() {
        return new RecentSearch(airport);
    }

    /**
     * Only the hour and minute of the parsed time are kept and applied to today's date in the
     * device calendar, with seconds and milliseconds set to zero. For example, a string the format
     * parses as 14:35 gives today at 14:35:00.000. If parsing fails, the current time is used,
     * which gives today's current hour and minute.
     */
    private Calendar getTimeCal(String time) {

        Date when;
        try {
            when = Format.TIME_FORMAT_24H.parse(time);
        } catch (ParseException e) {
            Log.e("action_status", e.getMessage(), e);
            when = new Date();
        }

        Calendar calWhen = Calendar.getInstance();
        calWhen.setTime(when);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, calWhen.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, calWhen.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private boolean isFav() {
        // Preferences are read on every call, so the result matches the last add or remove.
        return prefs.getFavAirports().contains(getAirportAsSearch());
    }
}
