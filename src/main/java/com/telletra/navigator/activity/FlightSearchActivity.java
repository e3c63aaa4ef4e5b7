/*
 * Runs the flight search form from a FlightSearchFragment declared in the layout, with a recently
 * searched routes list beside it. onCreate can prefill airports from intent extras. When "toCode"
 * is present it is looked up in StarDb for the destination, and the origin comes from the saved
 * departure airport. Otherwise "fromCode" alone fills the origin. onResume rebuilds the recent
 * list from SharedPrefs on every resume, or hides it when nothing is saved. Tapping a recent route
 * fills both fields through onRouteSelected, and clearing the list only happens after
 * showConfirmation's button callback.
 */
package com.telletra.navigator.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.fragment.FlightSearchFragment;
import com.telletra.navigator.fragment.RecentSearchListFragment;
import com.telletra.navigator.listener.OnDateSelected;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.SharedPrefs;

import java.util.Date;
import java.util.List;

public class FlightSearchActivity extends BaseActivity implements OnDateSelected, OnRecentSearchSelectedListener
{
    /**
     * Found by id in onCreate; every airport and date update is routed to it.
     */
    private FlightSearchFragment fragment;
    private SharedPrefs prefs;
    private View recentSearchesList;
    private View recentDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight_search);
        setHeader(R.string.nav_flight_search);
        recentSearchesList = findViewById(R.id.container_recent_searches);
        recentDivider = findViewById(R.id.divider);

        prefs = new SharedPrefs(getBaseContext());

        fragment = (FlightSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_flight_search);

        String toCode = null;
        // getExtras() returns null when the activity is started without extras; the caught
        // NullPointerException leaves toCode null, so the fromCode branch runs instead.
        try
        {
            toCode = getIntent().getExtras().getString("toCode");
        } catch (NullPointerException e)
        {
            // ignored
        }
        // "fromCode" is read only when "toCode" is absent, so if both are supplied only the
        // destination path is used.
        if (toCode != null)
        {
            StarDb db = new StarDb(getBaseContext());
            Airport a = db.getAirportByCode(toCode);
            // A code that does not resolve gives null, and that field is left untouched.
            if (a != null)
                onAirportSelected(a, R.id.text_to);
            // populate origin with the saved departure airport
            a = prefs.getSavedDepartureAirport();
            if (a != null)
                onAirportSelected(a, R.id.text_from);
            // Each branch opens its own StarDb and closes it once its lookups are done.
            db.close();
        } else
        {
            String fc = null;
            try
            {
                fc = getIntent().getExtras().getString("fromCode");
            } catch (NullPointerException e)
            {
                // ignored
            }
            if (fc != null)
            {
                StarDb db = new StarDb(getBaseContext());
                Airport a = db.getAirportByCode(fc);
                if (a != null)
                    onAirportSelected(a, R.id.text_from);
                db.close();
            }
        }

        update10InchShimVisibility(R.id.fragment_flight_search);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        selectNavigation(R.id.nav_flight_search);
    }

    @Override
    public void startSearch()
    {

    }

    private void clearRecentSearches()
    {
        prefs.clearSavedFlightSearches();
        // INVISIBLE keeps the container's layout space while hiding it, unlike GONE.
        recentSearchesList.setVisibility(View.INVISIBLE);
        // The divider exists only in some layouts; findViewById gives null otherwise, hence the
        // check here and in onResume.
        if (recentDivider != null)
            recentDivider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        List<RecentSearch> recentSearches = prefs.getSavedFlightSearches();
        // Expects a non-null list; an empty one takes the else branch, which clears storage and
        // hides the container.
        if (!recentSearches.isEmpty())
        {
        	recentSearchesList.setVisibility(View.VISIBLE);
            if (recentDivider != null)
                recentDivider.setVisibility(View.VISIBLE);
	        // A fresh fragment is built on each resume; the replace in addAirportsList swaps out
	        // the one from the previous resume.
	        RecentSearchListFragment frag = new RecentSearchListFragment();

	        View.OnClickListener clearRecentSearches = new View.OnClickListener()
	        {
	            public void onClick(View view)
	            {
	            	// The stored searches are wiped only from the confirmation's button callback,
	            	// not from the tap itself.
	            	showConfirmation(new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int button)
	                    {
	                        clearRecentSearches();
	                    }
	                });
	            }
	        };

	        addAirportsList(frag, recentSearches, getString(R.string.recently_searched), clearRecentSearches,
	                R.id.container_recent_searches);
        } else
            clearRecentSearches();
    }

    /**
     * Replaces whatever fragment occupies the given frame, so repeated calls show one list rather
     * than stacking them.
     */
    protected void addAirportsList(RecentSearchListFragment frag, List<RecentSearch> list, String title, View.OnClickListener clear, int frame)
    {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Passing this as the listener sends taps on list entries back to onRouteSelected and
        // onAirportSelected here.
        frag.setData(list, title, clear, this);

        ft.replace(frame, frag);

        ft.commit();
    }

    @Override
    public void onRouteSelected(Airport a1, Airport a2)
    {
        // The first airport of a recent route fills the origin field and the second fills the
        // destination.
        onAirportSelected(a1, R.id.text_from);
        onAirportSelected(a2, R.id.text_to);
    }

    /**
     * Every prefill path in this class goes through here, so the form scrolls to the top after
     * each field update.
     */
    private void onAirportSelected(Airport airport, int textViewIdToUpdate)
    {
        fragment.onAirportSelected(airport, textViewIdToUpdate);
        scrollToTop();
    }

    @Override
    public void onAirportSelected(Airport airport)
    {
        // Passes 0 instead of a text view id, leaving the fragment to decide which field takes the
        // airport.
        fragment.onAirportSelected(airport, 0);
        scrollToTop();
    }

    @Override
    public void onFlightSelected(MemberItem airline, String flightSearch)
    {

    }

    @Override
    public void onDateSelected(Date date, int fieldId)
    {
        fragment.onDateSelected(date, fieldId);
    }
}
