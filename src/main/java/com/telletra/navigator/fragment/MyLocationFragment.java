/*
 * Shows the user's departure airport in a tappable view that opens ChooseFromAirportActivity. On
 * every resume it prefers the airport saved in SharedPrefs. With none saved, it asks
 * StarServiceHandler for airports near the current GPS fix, picks the closest, saves it and shows
 * it, so later resumes read the saved value without a network request. Both paths end in
 * onAirportSelected, which only writes the airport's short form into the text view.
 */
package com.telletra.navigator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.ChooseFromAirportActivity;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.NearbyAirport;
import com.telletra.navigator.activity.api.model.NearbyAirports;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.util.GPSUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyLocationFragment extends BaseFragment implements OnAirportSelectedListener
{
	private TextView locationText;
	
	private StarServiceHandler handler;
	private SharedPrefs prefs;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_your_location, container, false);
		
		locationText = (TextView)view.findViewById(R.id.text_your_airport);
		
		handler = new StarServiceHandler(getActivity());
		prefs = new SharedPrefs(getActivity());

		// Tapping anywhere in the root view opens the chooser. The displayed airport is read from
		// SharedPrefs again in onResume.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChooseFromAirportActivity.class);
				startActivity(intent);
			}
		});
		
		
		// Only devices that IOUtil does not class as large get the dark list selector background.
		// setBackground exists from API 16, and older versions use setBackgroundDrawable.
		if(!IOUtil.isLargeDevice(getActivity()))
		{
			if(Build.VERSION.SDK_INT >= 16)
				view.setBackground(getActivity().getResources().getDrawable(R.drawable.list_selector_dark)); 
			else
				view.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_selector_dark));
		}
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//check for saved airport first, then, if none, check for nearest airport
		Airport savedAirport = prefs.getSavedDepartureAirport();
		if(savedAirport != null)
		{
			onAirportSelected(prefs.getSavedDepartureAirport(), R.id.text_your_airport);
		}
		else
		{
			Location myFix = GPSUtil.getInstance(getActivity()).getLocation();
			
			// Without a saved airport or a GPS fix the text view keeps whatever it showed before.
			if(myFix != null) //if no saved location, try to load current location
			{
				handler.getNearby(myFix, new Callback<NearbyAirports>() {
					@Override
					public void failure(RetrofitError error) {
						IOUtil.handleRetrofitFailure(error, getActivity());
					}
	
					@Override
					public void success(NearbyAirports nearbyAirports, Response response) 
					{
						List<NearbyAirport> airports = nearbyAirports.getNearby();
						// A null or empty nearby list leaves the text unchanged and saves nothing.
						if(airports != null && airports.size() > 0)
						{
							NearbyAirport nearest = null;
							// Linear scan for the smallest distance, parsed from strings as
							// doubles. For example, distances "12.4" and "3.1" select the second.
							// On equal distances the earlier entry stays, because only a strictly
							// greater current distance replaces it.
							for(NearbyAirport airport : airports)
								if(nearest == null 
									|| Double.parseDouble(nearest.getDistance()) > Double.parseDouble(airport.getDistance()))
										nearest = airport;
							prefs.saveDepartureAirport(nearest);
							onAirportSelected(nearest, R.id.text_your_airport);
						}
					}
				});
			}
		}
	}

	@Override
	public void onAirportSelected(Airport airport, int textViewIdToUpdate) {
		// The view id argument is not used; this fragment has a single text view to update.
		if(airport != null)
			locationText.setText(airport.toShortString());
	}

	@Override
	public void onNoAirportSelected(int textViewIdToUpdate) {
	}
	
}
