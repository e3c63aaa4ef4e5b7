/*
 * Starts app screens with the extras each one reads, under string keys written out as literals
 * here. Some data goes through the app cache instead of extras, and each such method stores it
 * before starting the screen. The two result screens named as strings are started with
 * setClassName, so a mismatch with the real class shows up only when the intent is started. A
 * RecentSearch travels as a Serializable under one key, shared by getRecentSearch,
 * updateRecentSearch and the result starters.
 */
package com.telletra.navigator.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.AboutUsActivity;
import com.telletra.navigator.activity.AirportsAndLoungesResultActivity;
import com.telletra.navigator.activity.AllNumbersActivity;
import com.telletra.navigator.activity.BenefitsActivity;
import com.telletra.navigator.activity.ExploreListActivity;
import com.telletra.navigator.activity.ExploreResultsActivity;
import com.telletra.navigator.activity.MemberDetailsActivity;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.activity.api.model.MemberContact;
import com.telletra.navigator.fragment.AllNumbersFragment;
import com.telletra.navigator.fragment.ExploreListFragment;
import com.telletra.navigator.home.view.HomeActivity;
import com.telletra.navigator.model.RecentSearch;

import java.util.Calendar;
import java.util.List;

/**
 * Starts the screens with the extras they read. The flight search and flight status forms of this
 * version are the current app's tabs in Home (README); the result screens are named by class name.
 */
public class IntentUtil {

    private static final String EXTRA_RECENT_SEARCH = "recent_search";
    static final String FLIGHT_SEARCH_RESULTS_ACTIVITY = "com.telletra.navigator.search.view.FlightSearchResultsActivity";
    static final String FLIGHT_STATUS_RESULTS_ACTIVITY = "com.telletra.navigator.status.view.FlightStatusResultsActivity";

    public static RecentSearch getRecentSearch(Activity activity) {
        // Returns null when the intent carries no search. The cast fails if something else was
        // stored under that key.
        return (RecentSearch) activity.getIntent().getSerializableExtra(EXTRA_RECENT_SEARCH);
    }

    /**
     * Keeps the search in the screen's intent, so that it is read again on a day change or restore.
     */
    public static void updateRecentSearch(Activity activity, RecentSearch search) {
        // Changes the activity's current intent in place, so a later getRecentSearch on the same
        // activity reads the new value.
        activity.getIntent().putExtra(EXTRA_RECENT_SEARCH, search);
    }

    public static View.OnClickListener getExternalLinkHandler(final String url, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url and context are captured when the listener is made, so each click opens
                // that same url.
                openExternal(url, context);
            }
        };
    }

    public static void handleExternalLink(String url, Activity activity) {
        openExternal(url, activity);
    }

    private static void openExternal(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("link", "nothing opens " + url, e);
        }
    }

    public static void showBenefitsActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, BenefitsActivity.class);
        intent.putExtra(BenefitsActivity.TYPE, type);
        activity.startActivity(intent);
    }

    public static void showAboutUsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    /**
     * The numbers go through the app cache: as a dialog on large devices, as a screen otherwise.
     */
    public static void showAllNumbers(Activity activity, FragmentManager fragmentManager, List<MemberContact> contacts) {
        // The contacts are stored before either branch, so the cache already holds this list when
        // the dialog or the screen opens.
        TelleTraApp.getAppCache().setLastContacts(contacts);
        if (IOUtil.isLargeDevice(activity)) {
            // fragmentManager is used only on this branch, so callers on small devices can pass
            // one that is never touched.
            new AllNumbersFragment().show(fragmentManager, "numbers");
        } else {
            activity.startActivity(new Intent(activity, AllNumbersActivity.class));
        }
    }

    public static void showFlightStatusSearchResults(Activity activity, String url, String body, RecentSearch search) {
        // url and body go along unchanged as strings under the keys "url" and "body", next to the
        // search.
        Intent intent = new Intent().setClassName(activity, FLIGHT_STATUS_RESULTS_ACTIVITY);
        intent.putExtra(EXTRA_RECENT_SEARCH, search);
        intent.putExtra("url", url);
        intent.putExtra("body", body);
        activity.startActivity(intent);
    }

    public static void startRegionDetails(Activity activity, String region) {
        Intent intent = new Intent(activity, ExploreListActivity.class);
        intent.putExtra("region", region);
        activity.startActivity(intent);
    }

    public static void startCountryDetails(Activity activity, String country) {
        Intent intent = new Intent(activity, ExploreListActivity.class);
        intent.putExtra("country", country);
        activity.startActivity(intent);
    }

    public static ExploreListFragment getRegionDetailsFragment(String region) {
        // Uses the same "region" and "country" keys as the activity extras, but in fragment
        // arguments instead of an intent.
        return listFragment("region", region);
    }

    public static ExploreListFragment getCountryDetailsFragment(String country) {
        return listFragment("country", country);
    }

    private static ExploreListFragment listFragment(String key, String value) {
        ExploreListFragment fragment = new ExploreListFragment();
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    public static void startExploreFlightSearchTo(Activity activity, String toCode) {
        Intent intent = new Intent(activity, ExploreResultsActivity.class);
        intent.putExtra("toCode", toCode);
        activity.startActivity(intent);
    }

    public static void startMemberDetails(Context context, String code) {
        Intent intent = new Intent(context, MemberDetailsActivity.class);
        intent.putExtra("member", code);
        // The same new-task rule as openExternal, so a service or the application context can
        // start this screen too.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLoungesAndAirportsInfo(Activity activity, LoungesAndAirportsInfo info) {
        // The cache is set before the start for the same reason as the contacts in showAllNumbers.
        TelleTraApp.getAppCache().setLoungesAndAirportInfo(info);
        activity.startActivity(new Intent(activity, AirportsAndLoungesResultActivity.class));
    }

    public static void startFlightSearch(Activity activity, String fromCode, String toCode) {
        Intent intent = HomeActivity.Launcher.createIntent(activity);
        // A null code leaves that extra out entirely instead of storing a null value under it.
        if (fromCode != null) intent.putExtra("fromCode", fromCode);
        if (toCode != null) intent.putExtra("toCode", toCode);
        activity.startActivity(intent);
    }

    public static void startFlightSearchResults(Activity activity, RecentSearch search) {
        Intent intent = new Intent().setClassName(activity, FLIGHT_SEARCH_RESULTS_ACTIVITY);
        intent.putExtra(EXTRA_RECENT_SEARCH, search);
        activity.startActivity(intent);
    }

    public static void startFlightStatus(Activity activity, Airport airport, Calendar date) {
        Intent intent = HomeActivity.Launcher.createIntent(activity);
        intent.putExtra("airport", airport);
        // Only the Calendar's moment goes along, as a Date. Its time zone is not carried in the
        // extra.
        intent.putExtra("date", date.getTime());
        activity.startActivity(intent);
    }
}
