/*
 * Lets the user pick a departure airport, an arrival airport and a date, then requests the flight
 * status for that route. Airports can come from the autocomplete callbacks, the GPS buttons, a
 * default departure, or a route stored by onRouteSelected that startSearch later writes into the
 * fields. submit checks both fields and connectivity, saves the search and both airports to prefs,
 * and passes the route and date to StarServiceHandler with a callback built from the RecentSearch.
 * The chosen airports and date sit in static fields, so every instance of the fragment shares
 * them.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.ClearableAutoComplete;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.Calendar;

public class FlightStatusRouteFragment extends BaseFragment implements OnAirportSelectedListener, OnRecentSearchSelectedListener {

    /**
     * Holds a route handed over by onRouteSelected until startSearch writes it into the fields and
     * clears it.
     */
    private static Airport preselectedAirportFrom;
    private static Airport preselectedAirportTo;
    /**
     * The airports currently chosen for each side; null means that field has no resolved airport,
     * and submit then marks it instead of sending a request.
     */
    private static Airport flightFrom;
    private static Airport flightTo;
    /**
     * Reset to the current time on each onCreateView, then overwritten from the spinner just
     * before a request is sent.
     */
    private static Calendar dateFrom;

    private ClearableAutoComplete textViewFrom;
    private ClearableAutoComplete textViewTo;
    private Spinner dateSpinner;
    private View gpsFromBtn;
    private View gpsToBtn;

    private View submitButton;

    private StarServiceHandler starServiceHandler;
    private SharedPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_status_route, container, false);
        starServiceHandler = new StarServiceHandler(getActivity());
        prefs = new SharedPrefs(getActivity().getBaseContext());

        textViewFrom = (ClearableAutoComplete) view.findViewById(R.id.text_from);
        textViewTo = (ClearableAutoComplete) view.findViewById(R.id.text_to);
        dateSpinner = (Spinner) view.findViewById(R.id.spinner_date);
        gpsFromBtn = view.findViewById(R.id.gps_from);
        gpsToBtn = view.findViewById(R.id.gps_to);
        submitButton = view.findViewById(R.id.submit_button);
        // The default departure is set before startSearch runs below, so a preselected route
        // overrides it.
        flightFrom = setDefaultDepartureField(textViewFrom);

        TextView textView = (TextView) view.findViewById(R.id.submit_text);
        textView.setText(R.string.check_flight_status);

        initAirportAutoComplete(textViewFrom, starServiceHandler, this);
        initAirportAutoComplete(textViewTo, starServiceHandler, this);

        textViewTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action in the To field submits just like the button;
                // returning true consumes the action, and any other action falls through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    submit();
                    return true;
                }
                return false;
            }
        });
        dateFrom = Calendar.getInstance();
        initDateSpinner(dateSpinner);
        gpsFromBtn.setOnClickListener(new GPSClickHandler(getActivity(), textViewFrom, starServiceHandler, this));
        gpsToBtn.setOnClickListener(new GPSClickHandler(getActivity(), textViewTo, starServiceHandler, this));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Runs last, after the autocomplete fields and the default departure are set up, so a
        // pending preselected route wins over the default.
        startSearch();
        return view;
    }

    protected void submit() {
        // isValid only checks that the text is not empty and that the device is online. A field
        // that has text but no resolved airport, for example after onNoAirportSelected, still has
        // a null airport, so the checks below mark that field.
        if (isValid()) {
            if (flightFrom != null && flightTo != null) {
                Progress.show(getActivity());
                // The date is read from the spinner only at submit time, so the request uses the
                // spinner's latest selection.
                updateDateFromSpinner(dateFrom, dateSpinner);

                RecentSearch recentSearch = new RecentSearch(flightFrom, flightTo);
                prefs.saveStatusSearch(recentSearch);
                prefs.saveAirport(flightFrom);
                prefs.saveAirport(flightTo);
                // The date is attached after the route and airports are saved and before the
                // search is handed on and used for the result callback.
                recentSearch.setDate(dateFrom.getTime());
                IntentUtil.updateRecentSearch(getActivity(), recentSearch);

                starServiceHandler.getStatusWithRoute(flightFrom, flightTo, dateFrom,
                        getFlightStatusResultCallback(recentSearch)
                );
            } else if (flightFrom == null) {
                // Only one field is marked per submit; when both airports are null, From takes
                // precedence.
                invalidateValue(textViewFrom);
            } else if (flightTo == null) {
                invalidateValue(textViewTo);
            }
        }
    }

    @Override
    public void startSearch() {
        Log.i("quicksearch", "Route.refreshSearchResults: " + preselectedAirportFrom);
        if (preselectedAirportFrom != null) {
            textViewFrom.setText(preselectedAirportFrom.toNameString());
            onAutoCompleteSelected(textViewFrom);
            flightFrom = preselectedAirportFrom;
            // Cleared so that a preselected route is applied only once, not on every later
            // startSearch.
            preselectedAirportFrom = null;
        }
        if (preselectedAirportTo != null) {
            textViewTo.setText(preselectedAirportTo.toNameString());
            onAutoCompleteSelected(textViewTo);
            flightTo = preselectedAirportTo;
            preselectedAirportTo = null;
        }
    }

    /**
     * All three checks always run without stopping early, so both empty fields get their marks and
     * the no-internet message shows even when a field has already failed.
     */
    protected boolean isValid() {
        boolean valid = true;

        if (!validateEmptyField(textViewFrom)) {
            valid = false;
        }
        if (!validateEmptyField(textViewTo)) {
            valid = false;
        }
        if (!IOUtil.isInternetConnected(getActivity())) {
            IOUtil.showNoInternetMessage(getActivity());
            valid = false;
        }
        return valid;
    }

    /**
     * Called by AutoComplete widgets to communicate search term.
     */
    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
        // The view id tells which side the airport belongs to; clearing the error removes any
        // earlier mark on that field. An unknown id only logs, and the keyboard is hidden either
        // way.
        if (textViewIdToUpdate == R.id.text_from) {
            textViewFrom.setError(null);
            flightFrom = airport;
        } else if (textViewIdToUpdate == R.id.text_to) {
            textViewTo.setError(null);
            flightTo = airport;
        } else {
            Log.e("UI", "Unknown Airport Autocomplete Id " + textViewIdToUpdate);
        }
        hideKeyboard();
    }

    @Override
    public void onAirportSelected(Airport airport) {
        // do nothing, for AutoComplete compatibility
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate) {
        // Forgets the airport for that side, so a later submit marks the field instead of using a
        // stale airport; unknown ids are ignored.
        if (textViewIdToUpdate == R.id.text_from) {
            flightFrom = null;
        } else if (textViewIdToUpdate == R.id.text_to) {
            flightTo = null;
        }
    }

    @Override
    public void onRouteSelected(Airport from, Airport to) {
        // Only stores the route; nothing changes on screen until startSearch runs.
        preselectedAirportFrom = from;
        preselectedAirportTo = to;
    }

    @Override
    public void onFlightSelected(MemberItem airline, String number) {
    }
}
