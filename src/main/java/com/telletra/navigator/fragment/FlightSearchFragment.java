/*
 * Runs the form for searching flights between two airports on an outbound date and an optional
 * return date. Selections come back through the airport and date listener callbacks and are stored
 * in static fields, so they are shared by every instance of the fragment and outlive its views.
 * onSingleJourney and onReturnJourney keep the two dates consistent by calling each other, and
 * each also updates its button text. submit checks the form, saves the route and both airports to
 * preferences, and then opens the results screen with a RecentSearch.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.ClearableAutoComplete;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnDateSelected;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.DateUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.Calendar;
import java.util.Date;

public class FlightSearchFragment extends BaseFragment implements OnAirportSelectedListener, OnDateSelected
{
    /**
     * Static, so the date is reset in onCreateView and is not carried over from an earlier view.
     */
    private static Calendar dateFrom;
    private static Calendar dateTo;
    /**
     * Set only when an airport is picked from a suggestion or filled in by default; text typed
     * without a selection leaves it null, which submit rejects.
     */
    private static Airport flightFrom;
    private static Airport flightTo;

    private StarServiceHandler starServiceHandler;
    private SharedPrefs prefs;
    private ClearableAutoComplete textViewFrom;
    private ClearableAutoComplete textViewTo;
    private Spinner spinner;
    private TextView dateBtn;
    private TextView dateReturnBtn;
    private View dateReturnClearBtn;
    private View gpsFromBtn;
    private View gpsToBtn;
    private View submitButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_flight_search, container, false);

        // services
        starServiceHandler = new StarServiceHandler(getActivity());
        prefs = new SharedPrefs(getActivity().getBaseContext());

        // views
        textViewFrom = (ClearableAutoComplete)view.findViewById(R.id.text_from);
        textViewTo = (ClearableAutoComplete)view.findViewById(R.id.text_to);
        spinner = (Spinner) view.findViewById(R.id.sort_by_spinner);
        dateBtn = (TextView) view.findViewById(R.id.button_date);
        dateReturnBtn = (TextView) view.findViewById(R.id.button_date_return);
        dateReturnClearBtn = view.findViewById(R.id.clear_return_flight);
        gpsFromBtn = view.findViewById(R.id.gps_from);
        gpsToBtn = view.findViewById(R.id.gps_to);
        submitButton = view.findViewById(R.id.submit_button);

        ((TextView) view.findViewById(R.id.submit_text)).setText(R.string.start_search);

        // initialise
        flightFrom = setDefaultDepartureField(textViewFrom);
        initAirportAutoComplete(textViewFrom, starServiceHandler, this);
        initAirportAutoComplete(textViewTo, starServiceHandler, this);

        // Only the destination field starts a search from the keyboard's search action.
        textViewTo.setOnEditorActionListener(new TextView.OnEditorActionListener()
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

        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getActivity(), R.array.flight_search_sort,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // onSingleJourney needs dateBtn, which is assigned above; clearing the return date here
        // also drops a static dateTo left by an earlier view.
        dateFrom = Calendar.getInstance();
        onSingleJourney(dateFrom.getTime());
        onReturnJourney(null);

        dateBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The outbound date can run from today up to the day after the chosen return date,
                // or up to 365 days ahead when there is none. For example, with a return on the
                // 20th the upper bound is the 21st.
                Calendar minCal = Calendar.getInstance();
                Calendar maxCal = Calendar.getInstance();

                if (dateTo != null)
                {
                    maxCal.setTime(dateTo.getTime());
                    maxCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                else
                {
                    maxCal.add(Calendar.DAY_OF_MONTH, 365);
                }
                DateUtil.normalizeToDay(minCal);
                DateUtil.normalizeToDay(maxCal);

                // The button id is passed through the picker, so onDateSelected can tell which
                // date was chosen.
                showDatePicker(getDateFrom(), minCal.getTime(), maxCal.getTime(), v.getId());
            }
        });

        dateReturnBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The return date can be no earlier than the outbound date and no later than 365
                // days from today.
                Calendar minCal = Calendar.getInstance();
                Calendar maxCal = Calendar.getInstance();
                maxCal.add(Calendar.DAY_OF_MONTH, 365);

                if (dateFrom != null)
                {
                    // return flight should not be before first departure (a copy: normalizing
                    // it must not move the chosen outbound time)
                    minCal.setTime(dateFrom.getTime());
                }
                DateUtil.normalizeToDay(minCal);
                DateUtil.normalizeToDay(maxCal);

                showDatePicker(getDateTo(), minCal.getTime(), maxCal.getTime(), v.getId());
            }
        });

        dateReturnClearBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onReturnJourney(null);
            }
        });

        gpsFromBtn.setOnClickListener(new GPSClickHandler(getActivity(), textViewFrom, starServiceHandler, this));
        gpsToBtn.setOnClickListener(new GPSClickHandler(getActivity(), textViewTo, starServiceHandler, this));

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

        return view;
    }


    private void submit()
    {
        // isValid only checks that the fields have text and that there is a connection; an actual
        // airport selection is checked separately below.
        boolean isValid = isValid();

        if (isValid)
        {
            if (flightFrom != null && flightTo != null)
            {
                // The progress indicator is not hidden here; it is shown just before the results
                // screen is started.
                Progress.show(getActivity());

                prefs.saveSearch(flightFrom, flightTo);
                prefs.saveAirport(flightFrom);
                prefs.saveAirport(flightTo);

                // The sort value sent on is the label shown in the spinner, not a position or key.
                String sort = spinner.getSelectedItem().toString();
                RecentSearch recentSearch = new RecentSearch(flightFrom, flightTo, sort, getDateFrom(), getDateTo());
                IntentUtil.startFlightSearchResults(getActivity(), recentSearch);
            }
            else if (flightFrom == null)
            {
                // When both airports are missing, only the departure field is marked; the
                // destination is marked on a later submit.
                invalidateValue(textViewFrom);
            }
            else if (flightTo == null)
            {
                invalidateValue(textViewTo);
            }
        }
    }


    protected boolean isValid()
    {
        boolean isValid = true;
        // Every check runs even after one fails, so both empty fields can be flagged at once and
        // the connection message can still appear.
        if (!validateEmptyField(textViewFrom))
        {
            isValid = false;
        }

        if (!validateEmptyField(textViewTo))
        {
            isValid = false;
        }

        if (!IOUtil.isInternetConnected(getActivity()))
        {
            IOUtil.showNoInternetMessage(getActivity());
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate)
    {
        // The field is picked by the id passed in, which is the id of its AutoComplete view; any
        // other id is only logged and no airport is stored.
        if (textViewIdToUpdate == R.id.text_from)
        {
            textViewFrom.setError(null);
            textViewFrom.setText(airport.toNameString());
            onAutoCompleteSelected(textViewFrom);
            flightFrom = airport;
        }
        else if (textViewIdToUpdate == R.id.text_to)
        {
            textViewTo.setError(null);
            textViewTo.setText(airport.toNameString());
            onAutoCompleteSelected(textViewTo);
            flightTo = airport;
        }
        else
        {
            Log.e("UI", "Unknown Airport Autocomplete Id " + textViewIdToUpdate);
        }

        // After any selection, an empty departure field is filled with the saved departure
        // airport, if one is saved. It calls itself once with text_from, and that call sets the
        // field's text.
        if (textViewFrom.getText().toString().isEmpty() && prefs.getSavedDepartureAirport() != null)
        {
            onAirportSelected(prefs.getSavedDepartureAirport(), R.id.text_from);
        }
    }

    /**
     * Also the outbound half of the date rule: if the return date now falls before the new
     * outbound date, the return date is moved onto it. For example, with a return on 8 June,
     * picking 10 June as outbound makes the return 10 June. The two dates are then equal, so
     * onReturnJourney does not call back in.
     */
    public void onSingleJourney(Date date)
    {
        dateFrom = Calendar.getInstance();
        dateFrom.setTime(date);
        dateBtn.setText(Format.DATE_FORMAT.format(date));
        if (dateTo != null && dateTo.before(dateFrom))
        {
            onReturnJourney(dateFrom.getTime());
        }
    }

    /**
     * A null date removes the return leg and hides its clear button. Otherwise, if the outbound
     * date is after the new return date, the outbound date is moved back to the return date. That
     * makes them equal, which ends the two-way calls.
     */
    public void onReturnJourney(Date date)
    {
        if (date == null)
        {
            dateReturnBtn.setText(getString(R.string.optional));
            dateTo = null;
            dateReturnClearBtn.setVisibility(View.GONE);
        }
        else
        {
            dateTo = Calendar.getInstance();
            dateTo.setTime(date);
            dateReturnBtn.setText(Format.DATE_FORMAT.format(date));
            dateReturnClearBtn.setVisibility(View.VISIBLE);
            if (dateFrom != null && dateFrom.after(dateTo))
            {
                onSingleJourney(dateTo.getTime());
            }
        }
    }

    private Date getDateFrom()
    {
        // A null date here means no date is set; getDateTo returning null marks a one-way search
        // in the RecentSearch.
        return (dateFrom == null) ? null : dateFrom.getTime();
    }

    private Date getDateTo()
    {
        return (dateTo == null) ? null : dateTo.getTime();
    }

    @Override
    public void onDateSelected(Date date, int dateFieldId)
    {
        // Any id other than the outbound button is taken as the return date.
        if (dateFieldId == R.id.button_date)
        {
            onSingleJourney(date);
        }
        else
        {
            onReturnJourney(date);
        }
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate)
    {
        // Clears the stored airport when its field no longer matches a suggestion, so submit asks
        // again.
        if (textViewIdToUpdate == R.id.text_from)
        {
            flightFrom = null;
        }
        else if (textViewIdToUpdate == R.id.text_to)
        {
            flightTo = null;
        }
    }
}
