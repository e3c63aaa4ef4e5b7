/*
 * Runs the form for checking the status of one flight, given as an airline from a spinner, a
 * flight number and a day from a date spinner. The airline spinner lists the members from
 * StarServiceHandler behind a hint entry at position 0. Because of that entry, positions are one
 * ahead of airlineList. A recent search can pass in an airline and number through
 * onFlightSelected; these wait in static fields until startSearch fills the form. submit saves the
 * search and then asks the service for the status, with results going to the shared callback.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlightStatusFragment extends BaseFragment implements OnRecentSearchSelectedListener
{
    /**
     * Static; reset to now each time the view is created, before the date spinner is set up.
     */
    private static Calendar date;
    private static MemberItem preselectedAirline;
    private static String preselectedCode;

    private EditText flightNumber;
    private Spinner spinner;
    private Spinner dateSpinner;
    private View submitButton;
    private StarServiceHandler starServiceHandler;
    private List<MemberItem> airlineList;
    private SharedPrefs prefs;

    private ArrayAdapter<String> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_flight_status, container, false);

        spinner = (Spinner) view.findViewById(R.id.spinner_airlines);
        flightNumber = (EditText) view.findViewById(R.id.flight_code);
        dateSpinner = (Spinner) view.findViewById(R.id.spinner_date);
        submitButton = view.findViewById(R.id.submit_button);

        ((TextView) view.findViewById(R.id.submit_text)).setText(R.string.check_flight_status);

        starServiceHandler = new StarServiceHandler(getActivity());
        prefs = new SharedPrefs(getActivity().getBaseContext());

        // Its order must match the spinner labels built below, because submit maps a position back
        // into this list.
        airlineList = starServiceHandler.getMembers();

        flightNumber.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    hideKeyboard();
                    submit();
                    handled = true;
                }

                return handled;
            }
        });

        // airline spinner
        List<String> airlines = new ArrayList<String>();
        // Position 0 holds the prompt, so airline i in airlineList sits at spinner position i + 1.
        airlines.add(getString(R.string.choose_airline));
        for (MemberItem airline : airlineList)
        {
            airlines.add(airline.getText());
        }

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, airlines)
        {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
            {
                if (position == 0)
                {
                    // first item is the hint, hidden in the drop down by zero size
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);

                    return tv;
                }
                // Passing null makes each real row a new view, so the hidden zero-height hint view
                // is never reused for an airline.
                return super.getDropDownView(position, null, prnt);
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        date = Calendar.getInstance();
        initDateSpinner(dateSpinner);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

        startSearch();

        return view;
    }

    public void submit()
    {
        boolean isValid = isValid();
        if (isValid)
        {
            Progress.show(getActivity());

            updateDateFromSpinner(date, dateSpinner); // must be done here cause date.getTime() must be up to date

            // isValid has already required a position above 0. For example, position 3 gives
            // airlineList.get(2).
            MemberItem airline = airlineList.get(spinner.getSelectedItemPosition() - 1);
            String airlineCode = airline.getCode();
            String flightCode = flightNumber.getText().toString();

            RecentSearch recentSearch = new RecentSearch(airline, flightCode);
            prefs.saveStatusSearch(recentSearch);
            recentSearch.setDate(date.getTime());
            IntentUtil.updateRecentSearch(getActivity(), recentSearch);
            
            // The flight number goes to the service as typed, with no trimming or change of case.
            starServiceHandler.getStatusWithFlight(airlineCode, flightCode, date, getFlightStatusResultCallback(recentSearch));
        }
    }

    @Override
    public void startSearch()
    {
        Log.i("quicksearch", "Flight.refreshSearchResults: " + preselectedAirline);

        if (preselectedAirline != null)
        {
            // The airline is found by its display text in the adapter, so it must match a label
            // built from airlineList.
            spinner.setSelection(adapter.getPosition(preselectedAirline.getText()));
        }

        if (preselectedCode != null)
        {
            flightNumber.setText(preselectedCode);
        }
        // Both pending values are cleared even when unused, so a later view starts empty.
        preselectedAirline = null;
        preselectedCode = null;
    }

    private boolean isValid()
    {
        boolean consistent = true;
        boolean internetAvailable = true;

        // The flight number is checked first and always, so its field error shows even when the
        // airline is missing.
        boolean textViewIsValid = validateEmptyField(flightNumber);
        boolean spinnerIsValid = (spinner.getSelectedItemPosition() > 0);

        // At most one message appears: the airline toast wins, and the connection is checked only
        // once an airline is chosen. For example, with an empty number and no airline, both checks
        // fail and only the toast is shown.
        if (!spinnerIsValid)
        {
            Toast.makeText(getActivity(), R.string.error_choose_airline, Toast.LENGTH_SHORT).show();
        }
        else if (!IOUtil.isInternetConnected(getActivity()))
        {
            IOUtil.showNoInternetMessage(getActivity());
            internetAvailable = false;
        }
        consistent = consistent && textViewIsValid;
        consistent = consistent && spinnerIsValid;
        consistent = consistent && internetAvailable;

        return consistent;
    }

    @Override
    public void onFlightSelected(MemberItem airline, String airlineCode)
    {
        // Only stored; startSearch copies these into the form. The second value goes into the
        // flight number field.
        preselectedAirline = airline;
        preselectedCode = airlineCode;
    }

    @Override
    public void onRouteSelected(Airport from, Airport to)
    {
        // nothing to do
    }

    @Override
    public void onAirportSelected(Airport airport)
    {
        // nothing to do
    }
}
