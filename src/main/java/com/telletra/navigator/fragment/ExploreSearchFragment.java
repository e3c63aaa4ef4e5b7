/*
 * Drives a route search screen: the user picks a departure airport, a destination airport and a
 * travel date, and each change starts a flight search whose results go to the hosting
 * ExploreResultsActivity. The chosen airports and dates live in static fields, so every instance
 * shares them and they outlive view recreation. The picker activities return airport codes to
 * onActivityResult, which looks them up in the local database. Airport selection, the swap button
 * and date selection all lead to doSearch, which needs both airports set and the handler and
 * preferences created in onCreateView.
 */
package com.telletra.navigator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.ChooseFromAirportActivity;
import com.telletra.navigator.activity.ChooseToAirportActivity;
import com.telletra.navigator.activity.ExploreResultsActivity;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnDateSelected;
import com.telletra.navigator.util.DateUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.SharedPrefs;
import com.telletra.navigator.util.URLUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreSearchFragment extends BaseFragment implements OnAirportSelectedListener, OnDateSelected {

    /**
     * Static, so the chosen dates persist across fragment instances; a null dateTo means a single
     * one-way date.
     */
    private static Calendar dateFrom;
    private static Calendar dateTo;

    /**
     * Also static; doSearch, the swap button and loadTravelInfo each check both for null, because
     * either can be unknown.
     */
    private static Airport flightFrom;
    private static Airport flightTo;

    private StarServiceHandler starServiceHandler;
    private SharedPrefs prefs;
    private StarDb db;

    private TextView textViewFrom, textViewTo, dateBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_search, container, false);
        dateBtn = (TextView) view.findViewById(R.id.button_date);

        textViewFrom = (TextView) view.findViewById(R.id.explore_from);
        textViewTo = (TextView) view.findViewById(R.id.explore_to);

        starServiceHandler = new StarServiceHandler(getActivity());
        prefs = new SharedPrefs(getActivity());
        // The database is created once per fragment instance even if the view is inflated again,
        // and it is closed in onDestroy.
        if (db == null) {
            db = new StarDb(getActivity());
        }

        // check for a to destination extra
        String prepopulateTo = null;
        // A launch intent without extras makes getExtras() return null and the chained call throw;
        // the catch leaves prepopulateTo null.
        try {
            prepopulateTo = getActivity().getIntent().getExtras().getString("toCode");
        } catch (NullPointerException e) {
        }

        // load the to airport before the from if there is one
        if (prepopulateTo != null) {
            // An incoming code takes precedence over the previously chosen static destination; if
            // the lookup returns null, the label falls back to the unknown string.
            refreshToAirports(db.getAirportByCode(prepopulateTo));
        } else if (flightTo != null) {
            refreshToAirports(flightTo);
        }

        // The departure resets to the saved preference on each view creation, replacing any static
        // flightFrom.
        refreshFromAirport(prefs.getSavedDepartureAirport());

        // The start date resets to the current moment each time, while dateTo keeps its static
        // value, so setDates shows either a single date or a range.
        dateFrom = Calendar.getInstance();
        setDates(getDateFrom(), getDateTo());

        // The picker range runs from now to 365 days ahead, passed through
        // DateUtil.normalizeToDay; both bounds are fixed when the view is created, not when the
        // button is clicked.
        final Date minDate = new Date();
        final Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 365);
        DateUtil.normalizeToDay(maxCal);

        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(getDateFrom(), minDate, maxCal.getTime(), v.getId());
            }
        });

        view.findViewById(R.id.edit_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current departure code is passed to the picker; its result comes back under
                // request code 2.
                Intent intent = new Intent(getActivity(), ChooseFromAirportActivity.class);
                if (flightFrom != null) {
                    intent.putExtra("fromCode", flightFrom.getCode());
                }
                startActivityForResult(intent, 2);
            }
        });

        view.findViewById(R.id.edit_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the departure picker with the destination code and request code 1;
                // onActivityResult tells the two apart by these codes.
                Intent intent = new Intent(getActivity(), ChooseToAirportActivity.class);
                if (flightTo != null) {
                    intent.putExtra("toCode", flightTo.getCode());
                }
                startActivityForResult(intent, 1);
            }
        });

        view.findViewById(R.id.button_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping needs both ends; the old values are held in locals because each refresh
                // overwrites its static field.
                if (flightFrom != null && flightTo != null) {
                    Airport newDestination = flightFrom;
                    Airport newDeparture = flightTo;

                    refreshFromAirport(newDeparture);
                    refreshToAirports(newDestination);
                    doSearch();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the destination picker and 2 the departure picker; the returned code
        // is looked up in the database and ignored if no airport matches, and a cancelled result
        // changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String newToAirport = data.getExtras().getString("toCode");
                Airport toAirport = db.getAirportByCode(newToAirport);
                if (toAirport != null) {
                    onAirportSelected(toAirport, R.id.explore_to);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String newFromAirport = data.getExtras().getString("fromCode");
                Airport fromAirport = db.getAirportByCode(newFromAirport);
                if (fromAirport != null) {
                    onAirportSelected(fromAirport, R.id.explore_from);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Updates the label and the static departure together so the text and the search input stay in
     * step; null shows the unknown string and clears the departure.
     */
    private void refreshFromAirport(Airport airport) {
        if (airport != null) {
            textViewFrom.setText(airport.toShortString());
        } else {
            textViewFrom.setText(R.string.unknown);
        }
        flightFrom = airport;
    }

    private void refreshToAirports(Airport airport) {
        if (airport != null) {
            textViewTo.setText(airport.toShortString());
        } else {
            textViewTo.setText(R.string.unknown);
        }
        flightTo = airport;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first search runs here, after onCreateView, so it can use the starServiceHandler and
        // prefs created when the view was inflated.
        doSearch();
    }

    private void doSearch() {
        // No request is made until both airports are known.
        if (flightFrom != null && flightTo != null) {
            Progress.show(getActivity());
            // Passes a flag that is true only when a return date is set, and the negation of the
            // imperial-units preference.
            starServiceHandler.searchFlights(flightFrom, flightTo, getDateFrom(), getDateTo(), "stops",
                    getDateTo() != null, prefs.isImperial() == false, true, new Callback<String>() {
                        @Override
                        public void failure(RetrofitError error) {
                            Progress.hide();
                            loadTravelInfo();
                            onError();
                        }

                        @Override
                        public void success(String url, Response response) {
                            Progress.hide();
                            loadTravelInfo();

                            try {
                                // The body stream is read fully into a string; results go on only
                                // while getActivity() is non-null, and the host is cast to
                                // ExploreResultsActivity, so this fragment must live in that
                                // activity.
                                String body = IOUtil.getStringFromInputStream(response.getBody().in());
                                if (getActivity() != null) {
                                    ((ExploreResultsActivity) getActivity()).loadResults(url, body);
                                    ((ExploreResultsActivity) getActivity()).loadNearby(flightTo.getCode());
                                }
                            } catch (IOException e) {
                                onError();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
        if (textViewIdToUpdate == R.id.explore_from) {
            refreshFromAirport(airport);
        } else if (textViewIdToUpdate == R.id.explore_to) {
            refreshToAirports(airport);
        }

        // Every selection, even one with an unrecognised view id, hides the keyboard and reruns
        // the search.
        hideKeyboard();
        doSearch();
    }

    private void loadTravelInfo() {
        if (getActivity() != null && flightFrom != null && flightTo != null) {
            String travelInfoUrl;

            // isDateWithinNumDays decides whether the travel info URL carries the formatted start
            // date; otherwise the URL holds only the two airport codes.
            if (isDateWithinNumDays(getDateFrom())) {
                travelInfoUrl = String.format(URLUtil.PATH_EXPLORE_TRAVEL_INFO_WITH_DATE, flightFrom.getCode(), flightTo.getCode(),
                        StarServiceHandler.DATA_DATE_FORMAT.format(getDateFrom()));
            } else {
                travelInfoUrl = String.format("/portal/explore/travelinfo.do?airport_3lc_from=%s&airport_3lc_to=%s",
                        flightFrom.getCode(), flightTo.getCode());
            }

            ((ExploreResultsActivity) getActivity()).loadDestinationInfo(travelInfoUrl, null);
        }
    }

    @Override
    public void onDateSelected(Date date, int id) {
        onSingleJourney(date);
    }

    private void onSingleJourney(Date date) {
        setDates(date, null);
        doSearch();
    }

    /**
     * Reuses the existing start calendar and creates it only if null; a null end sets dateTo to
     * null and shows one formatted date, otherwise the button shows "start - end" and dateTo gets
     * a fresh calendar.
     */
    private void setDates(Date start, Date end) {
        if (dateFrom == null) {
            dateFrom = Calendar.getInstance();
        }

        dateFrom.setTime(start);

        if (end == null) {
            dateBtn.setText(Format.DATE_FORMAT.format(start));
            dateTo = null;
        } else {
            dateTo = Calendar.getInstance();

            dateBtn.setText(Format.DATE_FORMAT.format(start) + " - " + Format.DATE_FORMAT.format(end));
            dateTo.setTime(end);
        }
    }

    /**
     * Both getters return null when their calendar is unset, which doSearch uses to tell single
     * journeys from return journeys.
     */
    private Date getDateFrom() {
        return dateFrom == null ? null : dateFrom.getTime();
    }

    private Date getDateTo() {
        return dateTo == null ? null : dateTo.getTime();
    }

    @Override
    public void onNoAirportSelected(int textViewIdToUpdate) {
        if (textViewIdToUpdate == R.id.explore_from) {
            flightFrom = null;
        } else if (textViewIdToUpdate == R.id.explore_to) {
            flightTo = null;
        }
    }
}
