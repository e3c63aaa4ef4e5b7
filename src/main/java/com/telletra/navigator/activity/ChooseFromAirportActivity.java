/*
 * Lets the user pick a departure airport, either by typing into an autocomplete field or from a
 * list of nearby destinations shown once a GPS fix arrives. onCreate fills the field through
 * initAirport, attaches an AirportSearchAdapter that queries through the shared
 * StarServiceHandler, and sends item clicks to onAirportSelected. onResume starts a GPS scan that
 * reports back to onLocationUpdated. A pick is stored as a recent search, returned to the caller
 * as the "fromCode" extra with RESULT_OK, and the activity then finishes.
 */
package com.telletra.navigator.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.adapter.AirportSearchAdapter;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.fragment.NearbyDestinationsFragment;
import com.telletra.navigator.listener.OnAirportSelectedListener;
import com.telletra.navigator.listener.OnLocationListener;
import com.telletra.navigator.model.RecentSearch;
import com.telletra.navigator.util.GPSUtil;

public class ChooseFromAirportActivity extends BaseActivity implements OnAirportSelectedListener, OnLocationListener {

    /**
     * Created in onCreate and handed to the autocomplete adapter, which uses it for its lookups.
     */
    private StarServiceHandler starServiceHandler;
	/**
	 * Protected so that ChooseToAirportActivity's initAirport and inherited selection logic can
	 * write to the same field.
	 */
	protected AutoCompleteTextView airportTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_location);
		setHeader(R.string.your_departure_airport);
		starServiceHandler = new StarServiceHandler(this);

		airportTextView = (AutoCompleteTextView) findViewById(R.id.text_airport);
		// initAirport is protected and overridden by ChooseToAirportActivity, so this call runs
		// the subclass version there.
		initAirport();
		airportTextView.setAdapter(new AirportSearchAdapter(getBaseContext(), R.layout.row_autocomplete, starServiceHandler));
		airportTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Airport item = (Airport) parent.getItemAtPosition(position);
				onAirportSelected(item, airportTextView.getId());
			}
		});
	}

	protected void initAirport() {
		Airport airport = null;
		// An airport code passed in the intent takes priority; only without it does the saved
		// departure airport fill the field.
		if (getIntent().hasExtra("fromCode")) {
			StarDb db = new StarDb(getBaseContext());
			String fromCode = getIntent().getExtras().getString("fromCode");
			airport = db.getAirportByCode(fromCode);
			// The database is opened only for this single lookup and closed right after.
			db.close();
		} else {
			airport = prefs.getSavedDepartureAirport();
		}
		// airport stays null when the code is not found or nothing has been saved, and the field
		// is then left empty.
		if (airport != null) {
			airportTextView.setText(airport.toShortString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scan restarts on each resume and delivers its results to onLocationUpdated.
		GPSUtil.getInstance(getBaseContext()).startScan(this);
	}

	/**
	 * Callback method used to get selected airport
	 * 
	 * @param selectedAirport
	 * @param textViewIdToUpdate
	 */
	public void onAirportSelected(Airport selectedAirport, int textViewIdToUpdate) {
	    prefs.saveRecentlyExplored(new RecentSearch(selectedAirport));
	    
		Intent returnIntent = new Intent();
		returnIntent.putExtra("fromCode", selectedAirport.getCode());
		setResult(RESULT_OK, returnIntent);
		// The pick is kept as the default departure only when the screen was opened without a
		// preset code.
		if(!getIntent().hasExtra("fromCode")) {
			prefs.saveDepartureAirport(selectedAirport);
		}
		finish();
	}

	/**
	 * Nothing happens when no airport is chosen; the activity stays open.
	 */
	public void onNoAirportSelected(int textViewIdToUpdate) {
	}
	
	@Override
	public void onLocationUpdated(Location location) {
		View divider =  findViewById(R.id.divider);
		if(divider != null) { 
			divider.setVisibility(View.VISIBLE);
		}
		if(location != null) {
			findViewById(R.id.gps_error).setVisibility(View.GONE);
			NearbyDestinationsFragment fragment = new NearbyDestinationsFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.layout_nearby, fragment);
			// Location callbacks can arrive after the activity state is saved, where a plain
			// commit would throw; this commit tolerates losing the state instead.
			transaction.commitAllowingStateLoss();
		} else {
			findViewById(R.id.gps_error).setVisibility(View.VISIBLE);
		}
	}
}
