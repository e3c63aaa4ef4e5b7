/*
 * Shows a titled list of airports, one inflated row per airport, and passes a tapped airport to a
 * listener along with the id of the text view it should update. setData must be called before the
 * view is created, because onCreateView reads the list, title, clear action and callback stored
 * there. Whether a clear action was given decides if the clear button appears.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.Airport;
import com.telletra.navigator.listener.OnAirportSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class AirportListFragment extends BaseFragment {
	private List<Airport> airports = new ArrayList<Airport>();
	private View.OnClickListener clearAction;
	private String title;
	private int textViewToEditOnSelectId;
	private OnAirportSelectedListener callback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_items, container, false);
		LinearLayout gridView = (LinearLayout) view.findViewById(R.id.items_grid);
		initList(gridView);
		TextView title = (TextView) view.findViewById(R.id.item_title);
		title.setText(this.title);
		View clearButton = view.findViewById(R.id.items_clear);
		// With no clear action the button is made INVISIBLE rather than GONE, so it keeps its
		// space in the layout.
		if (clearAction == null) {
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setOnClickListener(clearAction);
		}
		return view;
	}

	private void initList(LinearLayout gridView) {
		// An empty list adds no rows and only logs an error, leaving the grid blank.
		if (airports.size() > 0) {
			LayoutInflater inflator = LayoutInflater.from(getActivity().getBaseContext());
			for (final Airport airport: airports) {
				View view = inflator.inflate(R.layout.row_item, null);
				TextView nameText = (TextView) view.findViewById(R.id.item_title);
				TextView subText  = (TextView) view.findViewById(R.id.item_subtitle);
				subText.setText(airport.getCountryCode());
				nameText.setText(airport.toShortString());
	    		// Each listener captures its own row's final airport, so a tap reports that row's
	    		// airport and not the last one in the loop.
	    		view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateAirport(airport);
					}
					
				});
				gridView.addView(view);
			}
		} else {
			Log.e("model", "airport list is empty!");
		}
	}

	/**
	 * textviewId is never used here; it is only handed back to cb so the listener knows which
	 * field to fill.
	 */
	public void setData(List<Airport> list, String title, View.OnClickListener clearAction,
			int textviewId, OnAirportSelectedListener cb) {
		this.airports = list;
		this.title = title;
		this.clearAction = clearAction;
		this.textViewToEditOnSelectId = textviewId;
		this.callback = cb;
	}
	
	/**
	 * The callback set through setData gets the stored id unchanged.
	 */
	private void updateAirport(Airport airport) {
		callback.onAirportSelected(airport, textViewToEditOnSelectId);
	}
}
