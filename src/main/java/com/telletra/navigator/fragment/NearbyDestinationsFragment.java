/*
 * Lists airports near a reference point as tappable rows and reports the tapped one to the host
 * activity. The reference point is one of two things. It may be a destination airport code, read
 * from the fragment arguments or the activity intent under "toCode" and located through StarDb;
 * that code is then left out of the results. Otherwise it is the current GPS fix, with the saved
 * departure airport left out. Results arrive asynchronously from StarServiceHandler.getNearby and
 * are drawn as rows into a LinearLayout. An empty result or a failure shows a no-destinations
 * title instead.
 */
package com.telletra.navigator.fragment;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.ChooseToAirportActivity;
import com.telletra.navigator.activity.ExploreResultsActivity;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.activity.api.model.NearbyAirport;
import com.telletra.navigator.activity.api.model.NearbyAirports;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.util.GPSUtil;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NearbyDestinationsFragment extends BaseFragment
{
	private LinearLayout gridView;
	private TextView titleView;
	private View contentView;
	private View progressView;
	
	/**
	 * Replaced wholesale by each successful response. It starts empty so failed() can log it
	 * before any data arrives.
	 */
	private List<NearbyAirport> airports = new ArrayList<NearbyAirport>();
	
	private StarServiceHandler starServiceHandler;
	private OnAirportSelectedListener callback;
	private SharedPrefs prefs;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_list_nearby_destinations, container, false);
		
		prefs = new SharedPrefs(getActivity().getBaseContext());
		
		// The host activity must implement OnAirportSelectedListener, or this cast throws
		// ClassCastException.
		callback = (OnAirportSelectedListener)getActivity();
		starServiceHandler = new StarServiceHandler(getActivity());
		
		contentView = view.findViewById(R.id.content);
		progressView = view.findViewById(R.id.progress);
		gridView = (LinearLayout) view.findViewById(R.id.items_grid);
		titleView = (TextView) view.findViewById(R.id.item_title);
		titleView.setVisibility(View.GONE);
		
		if(getActivity() instanceof ChooseToAirportActivity || getActivity() instanceof ExploreResultsActivity	)
			updateTitle(R.string.alternative_destinations);
		else
			updateTitle(R.string.nearby_airports);
		
		init();
		
		return view;
	}
	
	private void init()
	{
		String destinationAirportCode = null;
		// When there is no arguments Bundle, the NullPointerException is caught so the intent
		// extra is tried next.
		try {
			destinationAirportCode = getArguments().getString("toCode");
		}
		catch(NullPointerException e){
		}
		
		if(destinationAirportCode == null) {
			try {
				destinationAirportCode = getActivity().getIntent().getStringExtra("toCode");
			}
			catch(NullPointerException e) {
			}
		}
		
		if(destinationAirportCode != null)
		{
			refresh(destinationAirportCode);
		}
		else
		{
			// In the GPS path the saved departure airport, if any, is excluded from the results
			// rather than used as the centre.
			Airport excludeMe = new SharedPrefs(getActivity()).getSavedDepartureAirport();
			if(excludeMe != null) {
				destinationAirportCode = excludeMe.getCode();
			}
			
			Location myLocation = GPSUtil.getInstance(getActivity()).getLocation();
			// Without a GPS fix no request is made, and the progress and content views stay as the
			// layout set them.
			if(myLocation != null)
				refresh(myLocation, destinationAirportCode);
		}
	}
	
	private void refresh(Location myLocation, final String excludeAirportCode)
	{
	  if(myLocation != null)
	  {
			starServiceHandler.getNearby(myLocation, new Callback<NearbyAirports>() 
			{
				@Override
				public void success(NearbyAirports list, Response response) {
        	List<NearbyAirport> haystack = list.getNearby();
        	// Builds an Airport holding only the code so that List.remove, which matches by
        	// equals, can drop the excluded entry. Whether an entry matches depends on the equals
        	// of the airport model classes.
        	if(excludeAirportCode != null && haystack != null) {
						Airport needle = new Airport(excludeAirportCode, null);
        		haystack.remove(needle);
        	}
        	// A null list in the response becomes an empty one, so initList reports failure
        	// instead of throwing.
        	airports = haystack != null ? haystack : new ArrayList<NearbyAirport>();
        	initList(gridView);
        	setProgressVisibility(false);
				}
	
				@Override
				public void failure(RetrofitError error) {
					IOUtil.handleRetrofitFailure(error, getActivity());
					failed();
					setProgressVisibility(false);
				}
			});        
    }
	}
	
	/**
	 * Public entry for centring on a known airport code; that same code is excluded from the
	 * results. A code with no location in StarDb ends in failed() without any network request.
	 */
	public void refresh(String departureAirportCode)
	{
		setProgressVisibility(true);

		StarDb db = new StarDb(getActivity().getBaseContext());
		Location l = db.getAirportLocationByCode(departureAirportCode);
		// The database is closed before the asynchronous request starts, since only the location
		// is needed from it.
		db.close();
		if(l == null)
		{
			failed();
			setProgressVisibility(false);
			return;
		}
		
		refresh(l, departureAirportCode);
	}
	
	private void setProgressVisibility(boolean show)
	{
		if(show)
		{
			contentView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		else
		{
			contentView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
	}
	
	private void initList(LinearLayout gridView)
	{
		// Rows are built only while the fragment is added and visible. Otherwise, as with an empty
		// list, this falls through to failed(), so a result arriving while hidden shows the
		// no-destinations title.
		if(airports.size() > 0 && isAdded() && isVisible())
		{
			LayoutInflater inflator = LayoutInflater.from(getActivity().getBaseContext());
			boolean useImperial = prefs.isImperial();
			// Clears the rows from a previous result so that a refresh does not append duplicates.
			gridView.removeAllViews();
			for(final NearbyAirport a : airports)
			{
				View view =  inflator.inflate(R.layout.row_item, null);
				TextView nameText = (TextView)view.findViewById(R.id.item_title);
				TextView subText = (TextView)view.findViewById(R.id.item_subtitle);
				nameText.setText(a.toShortString());
				// The distance unit follows the user's imperial or metric preference, read once
				// per rebuild.
				subText.setText(useImperial ? a.getImperialDistanceString() : a.getMetricDistanceString());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateAirport(a);
					}
				});
				gridView.addView(view);
			}
		}
		else
			failed();
	}
	
	private void failed()
	{
		Log.e("model", "airport list is empty! " + airports.toString());
		updateTitle(R.string.no_destinations_nearby);
	}
	
	private void updateAirport(NearbyAirport airport)
	{
		// R.id.explore_to tells the listener which field the chosen airport is for.
		callback.onAirportSelected(airport, R.id.explore_to);
	}
	
	private void updateTitle(int string)
	{
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(string);
	}
	
}
