/*
 * Runs the airport and lounge search screen: it hosts the search fragment and rebuilds the
 * recent-airport, favourite-airport and alliance-lounge lists, plus a lounge-info fragment, on
 * every resume. Recent and favourite lists come from SharedPrefs and are hidden together with
 * their dividers when empty. A tap on an airport in any list comes back through
 * OnAirportSelectedListener and is forwarded to the search fragment, which fills the field named
 * by the text view id. Clearing a list asks for confirmation first, then wipes the stored entries
 * and hides that list.
 */
package com.telletra.navigator.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.fragment.AirportListFragment;
import com.telletra.navigator.fragment.AirportsAndLoungesSearchFragment;
import com.telletra.navigator.fragment.LoungeInfoFragment;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class AirportsAndLoungesSearchActivity extends BaseActivity implements OnAirportSelectedListener {

    private AirportsAndLoungesSearchFragment fragment;

    private StarServiceHandler service;
    private SharedPrefs prefs;
    private View recentAirportsList;
    private View favAirportsList;
    private View recentDivider;
    private View favDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_lounge_search);

        setHeader(R.string.nav_airports_and_lounges);

        service = new StarServiceHandler(this);
        // The search fragment is declared in the layout, so it is found by id rather than added in
        // code.
        fragment = (AirportsAndLoungesSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_airports_lounges);

        recentAirportsList = findViewById(R.id.container_recent_airports);
        favAirportsList = findViewById(R.id.container_fav_airports);
        // The dividers are absent from some layouts, which is why every use of them is
        // null-checked.
        recentDivider = findViewById(R.id.divider_recent);
        favDivider = findViewById(R.id.divider_fav);

        prefs = new SharedPrefs(getBaseContext());

        update10InchShimVisibility(R.id.left_panel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_airports_and_lounges);
    }

    /**
     * Data, label, clear action, the target text view id and this activity as the selection
     * listener are set before the replace. Because replace swaps out whatever sits in the
     * container, rebuilding on each resume does not stack duplicate lists.
     */
    protected void addAirportsList(AirportListFragment fragment, List<Airport> savedData, String label, View.OnClickListener clearAction, int parentLayoutId) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setData(savedData, label, clearAction, R.id.text_airport, this);
        transaction.replace(parentLayoutId, fragment);
        transaction.commit();
    }


    /**
     * Besides hiding the views, this also wipes the stored recent airports; onResume calls it when
     * that list is already empty.
     */
    private void clearRecentList() {
        prefs.clearSavedAirports();
        recentAirportsList.setVisibility(View.GONE);
        if (recentDivider != null) {
            recentDivider.setVisibility(View.GONE);
        }
    }

    private void clearFavList() {
        prefs.clearFavAirports();
        favAirportsList.setVisibility(View.GONE);
        if (favDivider != null) {
            favDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lists are rebuilt on every resume so that changes made on other screens show when
        // the user returns.
        if (!prefs.getSavedAirports().isEmpty()) {
            recentAirportsList.setVisibility(View.VISIBLE);
            if (recentDivider != null) {
                recentDivider.setVisibility(View.VISIBLE);
            }

            AirportListFragment recentFragment = new AirportListFragment();
            addAirportsList(recentFragment, prefs.getSavedAirports(), getString(R.string.recent_airports), clearRecentAirports(), R.id.container_recent_airports);

        } else {

            clearRecentList();
        }

        if (!prefs.getFavAirports().isEmpty()) {
            favAirportsList.setVisibility(View.VISIBLE);
            if (favDivider != null) {
                favDivider.setVisibility(View.VISIBLE);
            }

            AirportListFragment favFragment = new AirportListFragment();
            List<RecentSearch> searches = prefs.getFavAirports();
            // Favourites are stored as RecentSearch entries, and only the first airport of each is
            // shown in the list.
            List<Airport> favs = new ArrayList<>();
            for (RecentSearch search : searches) {
                favs.add(search.getAirport1());
            }

            addAirportsList(favFragment, favs, getString(R.string.fav_airports), clearFavAirports(), R.id.container_fav_airports);
        } else {
            clearFavList();
        }


        AirportListFragment starLoungesFragment = new AirportListFragment();

        // Lounge airport codes are resolved through the local database; codes with no matching
        // airport are left out, and the database is closed after the lookup.
        List<String> starLoungeCodesList = service.getStarLounges();
        List<Airport> starLoungeList = new ArrayList<>();

        StarDb db = new StarDb(getBaseContext());
        for (String code : starLoungeCodesList) {
            Airport airport = db.getAirportByCode(code);
            if (airport != null) {
                starLoungeList.add(airport);
            }
        }
        db.close();

        // No clear action is passed for the lounge list, because unlike the recent and favourite
        // lists it is not built from user-saved entries.
        addAirportsList(starLoungesFragment, starLoungeList, getString(R.string.star_alliance_lounges), null, R.id.container_star_lounges);
        addFragment(R.id.container_lounge_info, new LoungeInfoFragment());
    }

    private View.OnClickListener clearFavAirports() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap only opens a confirmation dialog; the stored favourites are cleared from
                // the dialog's click callback.
                showConfirmation(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearFavList();
                    }
                });
            }
        };
    }

    private View.OnClickListener clearRecentAirports() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmation(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearRecentList();
                    }
                });
            }
        };
    }

    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
        fragment.onAirportSelected(airport, textViewIdToUpdate);
        // The view scrolls to the top after a selection so the search fields filled by the
        // fragment come into view.
        scrollToTop();
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate) {
        // With no selection only the fragment is told; the scroll position is left as it is.
        fragment.onNoAirportSelected(textViewIdToUpdate);
    }
}
