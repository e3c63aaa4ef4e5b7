/*
 * Shows the header for one saved search (what was searched, its date and a result count) and hosts
 * a child WebViewFragment that holds the results. onCreateView binds the views, reads the shared
 * RecentSearch once and calls startSearch, which redraws the header from it. The previous and next
 * date buttons change that search object in place, store it back, redraw, and then ask the host
 * activity to rerun the search for its type. The host answers through loadUrl with a load bundle
 * and through setNumResults with the count. Subclasses can change how the search is read and
 * stored by overriding getRecentSearch and updateRecentSearch.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.FlightStatusResultsActivity;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.listener.WebViewResultsContainer;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.DateUtil;
import com.telletra.navigator.util.IntentUtil;

import java.util.Date;

public class SearchResultsFragment extends BaseFragment implements WebViewResultsContainer {

    /**
     * The search being shown and edited; every header redraw and date change reads this object, so
     * it must be set before startSearch runs.
     */
    protected RecentSearch search;
    private TextView searchCount, searchDate, searchFrom, searchFromLabel, searchTo, searchToLabel;
    private View searchNext, searchPrev, divider;

    private WebViewFragment webviewFragment;

    /**
     * Bounds passed to DateUtil.isValid when the date buttons are enabled; updateSearchDate
     * narrows them for flight status.
     */
    private int minDays = 0;
    private int maxDays = 365; // default is one year

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        searchCount = (TextView) view.findViewById(R.id.results_text);
        searchCount = (TextView) view.findViewById(R.id.results_text);
        searchDate = (TextView) view.findViewById(R.id.results_date);
        searchFrom = (TextView) view.findViewById(R.id.result_from);
        searchFromLabel = (TextView) view.findViewById(R.id.from_label);
        searchTo = (TextView) view.findViewById(R.id.result_to);
        searchToLabel = (TextView) view.findViewById(R.id.to_label);
        searchPrev = view.findViewById(R.id.result_date_prev);
        searchNext = view.findViewById(R.id.result_date_next);
        divider = view.findViewById(R.id.divider);

        // Read after the views are bound and before the click listeners and startSearch, which
        // both use it.
        search = getRecentSearch();

        // init views
        searchPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDate(-1);
            }
        });

        searchNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDate(+1);
            }
        });

        startSearch();

        return view;
    }

    /**
     * Moves the search by daysToAdd days, so -1 gives the day before the one shown, then stores it
     * and redraws before asking the host to search again. The host activity must implement
     * OnRecentSearchSelectedListener, or the cast fails.
     */
    protected void changeDate(int daysToAdd) {
        Date newDate = DateUtil.addDay(search.getDate(), daysToAdd);
        search.setDate(newDate);
        updateRecentSearch(search);
        startSearch();

        OnRecentSearchSelectedListener parent = (OnRecentSearchSelectedListener) getActivity();

        // Each type hands the host only the fields that identify that search; unknown types are
        // just logged.
        switch (search.getType()) {
            case AIRPORT:
                parent.onAirportSelected(search.getAirport1());
                break;
            case FLIGHT:
                parent.onFlightSelected(search.getAirline(), search.getCode());
                break;
            case ROUTE:
                parent.onRouteSelected(search.getAirport1(), search.getAirport2());
                break;
            default:
                Log.w("rest", "Search type not supported: " + search.getType());
                break;
        }
    }

    /**
     * Hook that reads the current search from the host activity's intent; subclasses override it
     * to change what is shown.
     */
    protected RecentSearch getRecentSearch() {
        return IntentUtil.getRecentSearch(getActivity());
    }

    protected void updateRecentSearch(RecentSearch recentSearch) {
        IntentUtil.updateRecentSearch(getActivity(), recentSearch);
    }

    @Override
    public void setNumResults(int count) {
        // The count both picks the plural form and fills its format argument.
        String resultString = getResources().getQuantityString(R.plurals.flights_found, count, count);
        searchCount.setText(resultString);

        // Zero results show in red and any other count in petrol.
        if (count == 0)
            searchCount.setTextColor(getActivity().getResources().getColor(R.color.holo_red_light));
        else
            searchCount.setTextColor(getActivity().getResources().getColor(R.color.petrol));
    }

    private void updateSearchDate() {
        searchDate.setText(Format.DATE_FORMAT.format(search.getDate()));

        // Each button is enabled only when the day it would move to passes DateUtil.isValid for
        // the current bounds.
        Date prev = DateUtil.addDay(search.getDate(), -1);
        Date next = DateUtil.addDay(search.getDate(), 1);

        // flight status only allows a few days around today
        if (getActivity() instanceof FlightStatusResultsActivity) {
            minDays = -1;
            maxDays = 3;
        }

        searchPrev.setEnabled(DateUtil.isValid(prev, minDays, maxDays));
        searchNext.setEnabled(DateUtil.isValid(next, minDays, maxDays));
    }

    @Override
    public void startSearch() {
        // The date row is redrawn first and then the labels by search type: AIRPORT and FLIGHT
        // hide the destination row, and ROUTE fills it.
        updateSearchDate();
        switch (search.getType()) {
            case AIRPORT:
                searchFrom.setText(search.getAirport1().toNameString());
                searchFromLabel.setText(R.string.from);
                searchTo.setVisibility(View.GONE);
                searchToLabel.setVisibility(View.GONE);
                break;
            case FLIGHT:
                String flight = search.getAirline().getText() + " " + search.getCode();
                searchFrom.setText(flight);
                searchFromLabel.setText(R.string.flight);
                searchTo.setVisibility(View.GONE);
                searchToLabel.setVisibility(View.GONE);
                break;
            case ROUTE:
                searchFrom.setText(search.getAirport1().toNameString());
                searchFromLabel.setText(R.string.from);
                searchTo.setText(search.getAirport2().toNameString());
                searchToLabel.setText(R.string.to);
                break;
            default:
                break;
        }
    }

    /**
     * The global progress indicator is hidden in every case. With a bundle and a live view, a new
     * WebViewFragment is added into layout_webview with the bundle as its arguments; a null bundle
     * or a missing view hides the divider instead.
     */
    public void loadUrl(Bundle loadBundle) {

        Progress.hide();

        if (loadBundle != null && getView() != null) {
            webviewFragment = new WebViewFragment();
            webviewFragment.setArguments(loadBundle);

            addChildFragment(R.id.layout_webview, webviewFragment);

        } else if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible to the user, the host is asked to start its search, if it
        // implements the listener.
        if (isVisibleToUser && getActivity() instanceof OnRecentSearchSelectedListener) {
            ((OnRecentSearchSelectedListener) getActivity()).startSearch();
        }
    }
}
