/*
 * Runs the form for checking the status of flights at one airport on a day from a spinner and an
 * hour from a time picker. The airport comes either from the auto-complete, the GPS button or a
 * recent search passed in through onAirportSelected(Airport). Such a recent search is held in a
 * static field until startSearch copies it into the form. submit checks the form, saves the
 * airport and search, and then asks StarServiceHandler for statuses. The results go back through
 * the callback from getFlightStatusResultCallback.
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
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.Calendar;

public class FlightStatusAirportFragment extends BaseFragment implements OnAirportSelectedListener, OnRecentSearchSelectedListener
{
    private static Calendar dateFrom;
    private static Airport flightFrom;
    /**
     * A one-shot hand-off set before or while the view exists and consumed by startSearch; it is
     * static, so it survives the fragment being recreated.
     */
    private static Airport preselectedFlightFrom;

    private SharedPrefs prefs;
    private StarServiceHandler starServiceHandler;

    private ClearableAutoComplete textViewFrom;
    private TextView timeFromBtn;
    private Spinner dateSpinner;
    private View gpsFromBtn;
    private View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.fragment_flight_status_airport, container, false);

    	//services
    	starServiceHandler = new StarServiceHandler(getActivity());
        prefs = new SharedPrefs(getActivity().getBaseContext());

        // views
        textViewFrom = (ClearableAutoComplete) view.findViewById(R.id.text_from);
        dateSpinner = (Spinner) view.findViewById(R.id.spinner_date);
        timeFromBtn = (TextView) view.findViewById(R.id.button_time_from);
        gpsFromBtn = view.findViewById(R.id.gps_from);
        submitButton = view.findViewById(R.id.submit_button);

        ((TextView) view.findViewById(R.id.submit_text)).setText(R.string.check_flight_status);

        // initialise
        flightFrom = setDefaultDepartureField(textViewFrom);
        initAirportAutoComplete(textViewFrom, starServiceHandler, this);

        // default to the start of the next full hour
        dateFrom = Calendar.getInstance();
        dateFrom.add(Calendar.HOUR_OF_DAY, 1);
        dateFrom.set(Calendar.MINUTE, 0);
        dateFrom.set(Calendar.SECOND, 0);
        dateFrom.set(Calendar.MILLISECOND, 0);

        initDateSpinner(dateSpinner);

        timeFromBtn.setText(Format.TIME_FORMAT_24H.format(dateFrom.getTime()));

        // The time button and the picker share the same static dateFrom Calendar that submit later
        // sends.
        initTimePicker(timeFromBtn, dateFrom);

        gpsFromBtn.setOnClickListener(new GPSClickHandler(getActivity(), textViewFrom, starServiceHandler, this));

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                submit();
            }
        });

        textViewFrom.setOnEditorActionListener(new TextView.OnEditorActionListener()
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

        // Called last, once every view is assigned, so any recent search waiting to be shown is
        // applied to this view.
        startSearch();

        return view;
	}

	protected void submit()
    {
        boolean isValid = isValid();

        if (isValid)
        {
            // The field can hold text that is not a selected airport, since onNoAirportSelected
            // clears flightFrom, so this is checked after isValid.
            if (flightFrom == null)
            {
                invalidateValue(textViewFrom);
            }
            else
            {
                Progress.show(getActivity());

                RecentSearch recentSearch = new RecentSearch(flightFrom);
                prefs.saveAirport(flightFrom);
                prefs.saveStatusSearch(recentSearch);

                // Sets the day chosen in the spinner on dateFrom. This happens just before its
                // time is copied into the search and sent to the service, and after
                // saveStatusSearch has already run.
                updateDateFromSpinner(dateFrom, dateSpinner);

                recentSearch.setDate(dateFrom.getTime());
                IntentUtil.updateRecentSearch(getActivity(), recentSearch);

                starServiceHandler.getStatusWithAirport(flightFrom, dateFrom, getFlightStatusResultCallback(recentSearch));
            }
        }
    }

    @Override
    public void startSearch()
    {
        Log.i("quicksearch", "Airport.refreshSearchResults: " + preselectedFlightFrom);

        // The pending airport is cleared once it is used, so a later call or a new view does not
        // fill it in again.
        if (preselectedFlightFrom != null)
        {
            textViewFrom.setText(preselectedFlightFrom.toNameString());
            onAutoCompleteSelected(textViewFrom);
            flightFrom = preselectedFlightFrom;
            preselectedFlightFrom = null;
        }
    }

    protected boolean isValid()
    {
        boolean isValid = true;
        if (!validateEmptyField(textViewFrom))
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
    public void onFlightSelected(MemberItem airline, String airlineCode)
    {
        // nothing to do
    }

    @Override
    public void onRouteSelected(Airport from, Airport to)
    {
        // nothing to do
    }

    /**
     * The id is ignored because this form has only one airport field.
     */
    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate)
    {
        flightFrom = airport;
        textViewFrom.setError(null);
        hideKeyboard();
    }

    @Override
    public void onAirportSelected(Airport airport)
    {
        // Only stored here; it reaches the field when startSearch runs.
        preselectedFlightFrom = airport;
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate)
    {
        flightFrom = null;
    }
}
