/*
 * Shared base for the app's search and info fragments, giving subclasses helpers for form
 * validation, airport entry, date and time picking, keyboard hiding and error reporting. Most
 * helpers reach their host through getActivity() cast to BaseActivity, so the host must be a
 * BaseActivity and the fragment must be attached when they run. Date picks come back either
 * through onActivityResult, for the full-screen calendar, or through the dialog fragment, and are
 * delivered to subclasses that implement OnDateSelected. Airport choices, typed or found from GPS,
 * are reported to an OnAirportSelectedListener keyed by the id of the text view being filled.
 */
package com.telletra.navigator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telletra.navigator.R;
import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.BaseActivity;
import com.telletra.navigator.activity.CalendarActivity;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.NearbyAirport;
import com.telletra.navigator.activity.api.model.NearbyAirports;
import com.telletra.navigator.adapter.AirportSearchAdapter;
import com.telletra.navigator.component.ClearableAutoComplete;
import com.telletra.navigator.component.FlowLayout;
import com.telletra.navigator.component.LocaleAwareTimePicker;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnDateSelected;
import com.telletra.navigator.listener.OnLocationListener;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.GPSUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;
import com.telletra.navigator.web.WebUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseFragment extends Fragment {
    /**
     * Request codes for subclasses: destination is 1 and origin is 2, both distinct from
     * REQUEST_CALENDAR (0), which this class handles itself in onActivityResult.
     */
    protected static final int REQUEST_DESTINATION = 1;
    protected static final int REQUEST_ORIGIN = REQUEST_DESTINATION + 1;
    /**
     * Number of entries shown in the status date spinner built by initDateSpinner.
     */
    protected static final int DATE_DEFAULT_STATUS_MAX = 4;
    /**
     * Day offset of the first spinner entry from today; -1 makes the list start yesterday.
     */
    protected static final int DATE_DEFAULT_STATUS_FROM = -1;
    protected static final int DATE_DEFAULT_MAX = 365;
    private static final int REQUEST_CALENDAR = 0;

    /**
     * Returns false and marks the field with the error icon when its text is empty; text made only
     * of spaces counts as filled.
     */
    protected boolean validateEmptyField(TextView textView) {
        if (textView.getText().toString().isEmpty()) {
            invalidateValue(textView);
            return false;
        }
        return true;
    }

    protected void invalidateValue(TextView textView) {
        //Add error icon to the field
        Drawable icon = textView.getResources().getDrawable(R.drawable.ico_error);
        // setError with a custom drawable needs the drawable's bounds already set, so the icon is
        // sized to its intrinsic size here or it would not show.
        icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
        textView.setError(getString(R.string.error_empty_value), icon);
    }

    /**
     * The dropdown dismissal and keyboard hiding are posted to the current thread's looper so they
     * run after the selection event has finished, while the clear button state is refreshed at
     * once.
     */
    protected void onAutoCompleteSelected(final ClearableAutoComplete textview) {
        new Handler().post(new Runnable() {
            public void run() {
                textview.dismissDropDown();
                hideKeyboard();
            }
        });
        textview.refreshClearButtonState();
    }

    /**
     * Fills the departure field from the saved airport and returns it; when none is saved it
     * returns null and leaves the field untouched.
     */
    protected Airport setDefaultDepartureField(TextView departure) {
        Airport airport = new SharedPrefs(getActivity()).getSavedDepartureAirport();
        if (airport != null) {
            departure.setText(airport.toNameString());
        }
        return airport;
    }

    /**
     * True only for text longer than 250 characters, so 250 gives false, 251 gives true and null
     * gives false.
     */
    protected boolean isTooLong(String text) {
        return text != null && text.length() > 250;
    }

    protected void addChildFragment(int parentLayout, Fragment fragment) {
        // Replaces whatever is in the container with the new child fragment; commit() schedules
        // the transaction rather than running it at once.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(parentLayout, fragment).commit();
    }

    protected void onError() {
        if (getActivity() != null) {
            BaseActivity base = (BaseActivity) getActivity();
            base.onError();
        }
    }

    /**
     * Returns null when the fragment is detached, so callers get no cache before attachment or
     * after detachment.
     */
    protected TelleTraApp.AppCache getAppCache() {
        BaseActivity base = (BaseActivity) getActivity();
        return base != null ? base.getAppCache() : null;
    }

    /**
     * Just wires up the autocomplete list view functionality
     */
    protected void initAirportAutoComplete(final AutoCompleteTextView textView, final StarServiceHandler starServiceHandler, final OnAirportSelectedListener callback) {
        // The adapter queries airports through the given service handler as the user types.
        textView.setAdapter(new AirportSearchAdapter(getActivity().getBaseContext(), R.layout.row_autocomplete, starServiceHandler));
        final TextWatcher invalidateTextFieldWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the text reports that no airport is selected for this field, so an
                // earlier pick is cleared as soon as the user changes the text.
                callback.onNoAirportSelected(textView.getId());
            }
        };
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (callback != null) {
                    // The watcher is detached while the callback runs, so text the callback writes
                    // into the field does not immediately report the airport as unselected; it is
                    // attached again afterwards.
                    textView.removeTextChangedListener(invalidateTextFieldWatcher);
                    callback.onAirportSelected((Airport) parent.getItemAtPosition(position), textView.getId());
                    textView.addTextChangedListener(invalidateTextFieldWatcher);
                }
            }
        });
        textView.addTextChangedListener(invalidateTextFieldWatcher);
    }

    /**
     * Shows the calendar full screen on smaller devices, otherwise as a dialog.
     */
    protected void showDatePicker(Date dateFrom, Date minDate, Date maxDate, int textViewId) {
        // Both paths pass the field id and the date range under the same keys, "id", "date1",
        // "min" and "max", which onActivityResult reads back.
        boolean showFullScreen = !IOUtil.isLargeDevice(getActivity());
        if (showFullScreen) {
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            intent.putExtra("id", textViewId);
            intent.putExtra("date1", dateFrom);
            intent.putExtra("min", minDate);
            intent.putExtra("max", maxDate);
            // The full-screen calendar returns its result to onActivityResult with request code
            // REQUEST_CALENDAR.
            startActivityForResult(intent, REQUEST_CALENDAR);
        } else {
            DialogFragment newFragment = new CalendarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", textViewId);
            bundle.putSerializable("date1", dateFrom);
            bundle.putSerializable("min", minDate);
            bundle.putSerializable("max", maxDate);
            newFragment.setArguments(bundle);
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == REQUEST_CALENDAR && Activity.RESULT_OK == resultCode && this instanceof OnDateSelected) {
            OnDateSelected handler = (OnDateSelected) this;
            Date date1 = (Date) data.getExtras().get("date1");
            int id = (Integer) data.getExtras().get("id");
            handler.onDateSelected(date1, id);
        }
    }

    /**
     * For Booking/Status Search pages.
     * Loads the date spinner with the right values and styles it
     */
    protected void initDateSpinner(Spinner spinner) {
        // Initialize the date spinner with dates available
        Calendar date = Calendar.getInstance();
        // The first entry is moved back by DATE_DEFAULT_STATUS_FROM days; with -1 and four entries
        // the list holds yesterday, today, tomorrow and the day after.
        date.add(Calendar.DATE, DATE_DEFAULT_STATUS_FROM);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < DATE_DEFAULT_STATUS_MAX; i++) {
            list.add(Format.DATE_FORMAT.format(date.getTime()));
            date.add(Calendar.DATE, 1);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // When the list starts before today, index 1 is today, so today is preselected.
        if (DATE_DEFAULT_STATUS_FROM < 0) {
            spinner.setSelection(1);
        }

        // Touching or keying the spinner hides the soft keyboard; both listeners return false so
        // the spinner still handles the event and opens normally.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });
        spinner.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Check if the date selected is within two days
     */
    protected boolean isDateWithinNumDays(Date date) {
        // The limit is the current moment plus two days, so at 10:00 today any date before 10:00
        // two days later passes and a later one does not.
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DATE, 2);
        return date.before(max.getTime());
    }

    /**
     * set the dateTimeField as per date selected in the spinner
     */
    protected void updateDateFromSpinner(Calendar dateFrom, Spinner dateSpinner) {
        // If parsing fails, newDate keeps the current date, so dateFrom falls back to today.
        Calendar newDate = Calendar.getInstance();
        try {
            newDate.setTime(Format.DATE_FORMAT.parse(dateSpinner.getSelectedItem().toString()));
        } catch (ParseException e) {
            Log.e("datetime", e.getMessage(), e);
        }
        // Only year, month and day are copied, so the hour and minute already in dateFrom are
        // kept.
        dateFrom.set(Calendar.YEAR, newDate.get(Calendar.YEAR));
        dateFrom.set(Calendar.MONTH, newDate.get(Calendar.MONTH));
        dateFrom.set(Calendar.DAY_OF_MONTH, newDate.get(Calendar.DAY_OF_MONTH));
    }

    protected void initTimePicker(final TextView timeBtn, final Calendar calendar) {
        // Attach a time chooser to button
        View.OnClickListener timeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour, startingMin;
                Calendar startingTime = Calendar.getInstance();
                // The picker opens on the next whole hour, for example 14:37 gives 15:00; adding
                // an hour at 23:xx wraps to 0.
                startingTime.add(Calendar.HOUR_OF_DAY, 1);
                hour = startingTime.get(Calendar.HOUR_OF_DAY);
                startingMin = 0;
                TimePickerDialog timepCalendar = new LocaleAwareTimePicker(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The chosen time is written into the shared calendar, keeping its date,
                        // and shown on the button in 24-hour format.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        timeBtn.setText(Format.TIME_FORMAT_24H.format(calendar.getTime()));
                    }
                }, hour, startingMin, true);

                // Hide the negative button, if the dialog has one
                timepCalendar.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The negative button is looked up only once the dialog is shown, because
                        // before that the button may not exist.
                        Button samsungPhonesAreStupid = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (samsungPhonesAreStupid != null) {
                            samsungPhonesAreStupid.setVisibility(View.GONE);
                        }
                    }
                });
                timepCalendar.show();
            }
        };
        timeBtn.setOnClickListener(timeBtnListener);
    }

    protected Callback<String> getFlightStatusResultCallback(final RecentSearch recentSearch) {
        return new Callback<String>() {
            @Override
            public void success(String url, Response response) {
                try {
                    // The response body is read fully into a string and passed with the request
                    // URL to the results screen.
                    String body = IOUtil.getStringFromInputStream(response.getBody().in());
                    IntentUtil.showFlightStatusSearchResults(getActivity(), url, body, recentSearch);
                } catch (IOException e) {
                    Log.e("rest", e.getMessage(), e);
                    onError();
                }
                // Runs after both the normal path and the read-failure path of success.
                Progress.hide();
            }

            @Override
            public void failure(RetrofitError error) {
                // Error display for failed requests is left to IOUtil.
                IOUtil.handleRetrofitFailure(error, getActivity());
            }
        };
    }

    /**
     * Hide keyboard programmatically when necessary
     */
    protected void hideKeyboard() {
        // Does nothing when detached or when no view has focus.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            BaseActivity base = (BaseActivity) getActivity();
            base.hideKeyboard();
        }
    }

    protected void addChildren(ViewGroup parent, int childRes, int howMany) {
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        // One 0×0 layout params object is shared by every child added in this call.
        final FlowLayout.LayoutParams flowLP = new FlowLayout.LayoutParams(0, 0);
        for (int i = 0; i < howMany; i++) {
            View child = inflator.inflate(childRes, parent, false);
            // Children are added invisible, so they take part in layout but show nothing until
            // made visible; a howMany of zero or less adds none.
            child.setVisibility(View.INVISIBLE);
            parent.addView(child, flowLP);
        }
        parent.invalidate();
    }

    /**
     * Looks up a string resource by its name
     */
    protected String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string has that name, and getString cannot resolve an id
        // of 0.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }

    /**
     * Member class to add a listener for showing a webview.
     * This is just a standardized way to do this.
     */
    protected class WebViewClickListener implements View.OnClickListener {
        private final String url;
        private final int nav;

        public WebViewClickListener(String relativeUrl, int selectedNav) {
            url = relativeUrl;
            nav = selectedNav;
        }

        public WebViewClickListener(String airportMapUrl) {
            // Uses 0 for the selected navigation item.
            this(airportMapUrl, 0);
        }

        @Override
        public void onClick(View v) {
            if (url == null || url.isEmpty()) {
                IOUtil.showGenericError(getActivity());
            } else {
                WebUtil.openWebViewActivity(getActivity(), nav, url, null);
            }
        }
    }

    /**
     * Member class that looks up nearby airports for the current location
     */
    protected class GPSClickHandler implements View.OnClickListener, OnLocationListener {
        private final TextView textViewToEditOnSelect;
        private final StarServiceHandler starServiceHandler;
        private final Activity activity;
        private final SharedPrefs prefs;
        private final OnAirportSelectedListener callback;
        private AlertDialog gpsAlert;
        /**
         * When true, the next result picks the nearest airport without asking; it is reset after
         * one such pick, so later clicks show the list.
         */
        private boolean forceNearestAirport = false;

        GPSClickHandler(Activity activity, TextView textview, StarServiceHandler handler, OnAirportSelectedListener selectedCallback) {
            textViewToEditOnSelect = textview;
            starServiceHandler = handler;
            this.activity = activity;
            callback = selectedCallback;
            // Preferences come from the fragment's activity, not from the activity argument.
            prefs = new SharedPrefs(getActivity().getBaseContext());
        }

        /**
         * Creates the handler and starts showing locations right away
         */
        public GPSClickHandler(Activity activity, TextView locationText, StarServiceHandler handler, MyLocationFragment yourLocationFragment, boolean showNearestLocation) {
            this(activity, locationText, handler, yourLocationFragment);
            showLocations(showNearestLocation);
        }

        @Override
        public void onClick(View v) {
            Progress.show(activity);
            // Reuses the current flag, so a click forces the nearest airport only if no forced
            // pick has happened since showLocations(true).
            showLocations(this.forceNearestAirport);
        }

        public void showLocations(boolean forceNearestAirport) {
            this.forceNearestAirport = forceNearestAirport;
            Context ctx = getActivity().getBaseContext();
            GPSUtil.getInstance(ctx).startScan(this);
        }

        @Override
        public void onLocationUpdated(Location location) {
            // A null location shows the no-GPS alert instead of querying the service.
            if (location != null) {
                Progress.show(getActivity());
                starServiceHandler.getNearby(location, new Callback<NearbyAirports>() {
                    @Override
                    public void failure(RetrofitError error) {
                        IOUtil.handleRetrofitFailure(error, getActivity());
                    }

                    @Override
                    public void success(NearbyAirports airports, Response response) {
                        final List<NearbyAirport> airportList = airports.getNearby();
                        boolean useImperial = prefs.isImperial();
                        // An empty or missing list just closes the progress indicator and selects
                        // nothing.
                        if (airportList == null || airportList.size() == 0) {
                            Progress.hide();
                        } else if (forceNearestAirport) {
                            forceNearestAirport = false;
                            NearbyAirport nearest = null;
                            for (NearbyAirport candidate : airportList) {
                                if (nearest == null) {
                                    nearest = candidate;
                                } else {
                                    // Distances arrive as strings and are parsed for each
                                    // comparison; for "12.5", "3.1" and "7" the airport at 3.1
                                    // wins, and with equal distances the earlier one stays because
                                    // the test is strict.
                                    double nearestDistToBeat = Double.parseDouble(nearest.getDistance());
                                    double candidateDistToBeat = Double.parseDouble(candidate.getDistance());
                                    if (nearestDistToBeat > candidateDistToBeat) {
                                        nearest = candidate;
                                    }
                                }
                            }
                            callback.onAirportSelected(nearest, textViewToEditOnSelect.getId());
                        } else {
                            // Labels use imperial or metric units from the saved preference, in
                            // the same order as airportList, so the clicked index maps straight
                            // back to its airport.
                            CharSequence[] items = new String[airportList.size()];
                            for (int i = 0; i < airportList.size(); i++) {
                                if (useImperial) {
                                    items[i] = airportList.get(i).toImperialString();
                                } else {
                                    items[i] = airportList.get(i).toMetricString();
                                }
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            AlertDialog.Builder dialogBuilder = builder.setTitle(R.string.nearby_airports);
                            dialogBuilder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    Airport selectedAirport = airportList.get(item);
                                    textViewToEditOnSelect.setText(selectedAirport.toNameString());
                                    // Clears any error left on the field by an earlier validation.
                                    textViewToEditOnSelect.setError(null);
                                    if (textViewToEditOnSelect instanceof AutoCompleteTextView) {
                                        // Make sure the autocomplete dropdown
                                        // hides
                                        new Handler().post(new Runnable() {
                                            public void run() {
                                                AutoCompleteTextView autocomplete = (AutoCompleteTextView) textViewToEditOnSelect;
                                                autocomplete.dismissDropDown();
                                            }
                                        });
                                    }
                                    callback.onAirportSelected(selectedAirport, textViewToEditOnSelect.getId());
                                    // gpsAlert is assigned before the dialog is shown, so it is
                                    // set by the time an item can be clicked.
                                    gpsAlert.dismiss();
                                    hideKeyboard();
                                }
                            });
                            gpsAlert = dialogBuilder.create();
                            gpsAlert.show();
                        }
                        Progress.hide();
                    }
                });
            } else {
                IOUtil.showNoGPSAlert(getActivity());
                Progress.hide();
            }
        }
    }
}
