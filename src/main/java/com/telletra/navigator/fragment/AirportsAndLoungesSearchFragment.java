/*
 * Lets the user pick an airport, by typing with autocomplete or by GPS, then fetches that
 * airport's airport and lounge info and opens the result screen. The chosen Airport lives in
 * selectedAirport, which onAirportSelected sets and onNoAirportSelected clears; submit searches
 * only when it is set, never from typed text alone. Before the request the airport is saved to
 * shared preferences and a progress indicator is shown.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.component.ClearableAutoComplete;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AirportsAndLoungesSearchFragment extends BaseFragment implements OnAirportSelectedListener {
	private StarServiceHandler starServiceHandler;
    private ClearableAutoComplete airportTextView;
    private SharedPrefs prefs;
    private View gpsAirportBtn;
    private View submitButton;
    
    /**
     * Stays null until an airport is picked or a default departure airport is filled in; submit
     * depends on it.
     */
    protected Airport selectedAirport = null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_airport_lounge_search, container, false);
		
    	TextView submitText = (TextView)view.findViewById(R.id.submit_text);
		submitText.setText(R.string.show_airport);
    	
		starServiceHandler = new StarServiceHandler(getActivity());
        airportTextView = (ClearableAutoComplete) view.findViewById(R.id.text_airport);
        submitButton = view.findViewById(R.id.submit_button);
        gpsAirportBtn = view.findViewById(R.id.gps_airport);
        
        //init airport field with the default departure airport
        selectedAirport = setDefaultDepartureField(airportTextView);
        
        //init autocompleters
        initAirportAutoComplete(airportTextView, starServiceHandler, this);
        
        airportTextView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// hide virtual keyboard and submit on search action
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					submit();
					handled = true;
				}
				return handled;
			}
		});
			
        gpsAirportBtn.setOnClickListener(new GPSClickHandler(getActivity(), airportTextView, starServiceHandler, this));
        submitButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		submit();
        	}
        });
        prefs = new SharedPrefs(getActivity().getBaseContext());
		return view;
	}
	

	protected void submit() {
		if (isValid()) {
			// Built from the typed text but replaced below whenever an airport was selected, so
			// the typed text alone is never searched.
			Airport searchAirport = new Airport(null, airportTextView.getText().toString());
			
			if (selectedAirport != null) {
				
				// Saved before the request, so the choice is stored even if the request fails.
				prefs.saveAirport(selectedAirport);
				searchAirport = selectedAirport;

				Progress.show(getActivity());
				starServiceHandler.getAirportAndLounges(searchAirport.getCode(), new Callback<LoungesAndAirportsInfo>() {
	
					@Override
					public void success(LoungesAndAirportsInfo info, Response response) {
						IntentUtil.startLoungesAndAirportsInfo(getActivity(), info);
					}
					
					@Override
					public void failure(RetrofitError error) {
						IOUtil.handleRetrofitFailure(error, getActivity());
					}
				});
			} else {
				// Text is present but no airport was picked, so the field is marked invalid
				// instead of searching.
				invalidateValue(airportTextView);
			}
		}
	}
		
    private boolean isValid() {
    	// Both checks always run, so the no-internet message appears even when the field is also
    	// empty.
    	boolean valid= validateEmptyField(airportTextView);
    	
        if (!IOUtil.isInternetConnected(getActivity())){
    		IOUtil.showNoInternetMessage(getActivity());
    		valid = false;
    	}
        
        return valid;
    }

	@Override
	public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
		// textViewIdToUpdate is ignored because this screen has a single airport field.
		airportTextView.setText(airport.toNameString());
		selectedAirport = airport;
        airportTextView.setError(null);
        onAutoCompleteSelected(airportTextView);
	}

	@Override
	public void onNoAirportSelected(int textViewIdToUpdate) {
		// With the selection cleared, the next submit marks the field invalid instead of
		// searching.
		selectedAirport = null;
	}
}
