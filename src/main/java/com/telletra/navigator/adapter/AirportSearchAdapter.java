/*
 * Supplies airport suggestions for an auto-complete field by asking StarServiceHandler for matches
 * to the typed text. The filter from getFilter fetches off the UI thread and swaps in resultList.
 * getCount and getItem read resultList instead of the ArrayAdapter's own storage.
 */
package com.telletra.navigator.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.Airport;

import java.util.ArrayList;
import java.util.List;

public class AirportSearchAdapter extends ArrayAdapter<Airport> implements Filterable {
	private List<Airport> resultList = new ArrayList<Airport>();

	StarServiceHandler starService;

	public AirportSearchAdapter(Context context, int textViewResourceId, StarServiceHandler starServiceHandler) {
		super(context, textViewResourceId);
		this.starService = starServiceHandler;
	}

	@Override
	public int getCount() {
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public Airport getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				List<Airport> queryResults;
				// Null or empty text skips the service and publishes an empty list, whose count of
				// 0 invalidates the list.
				if (constraint != null && constraint.length() > 0) {
					queryResults = autocomplete(constraint.toString());
				} else {
					queryResults = new ArrayList<Airport>();
				}

				filterResults.values = queryResults;
				filterResults.count = queryResults.size();

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = (ArrayList<Airport>) results.values;
				// performFiltering sets count to the list size, so this check matches the
				// published list.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	private List<Airport> autocomplete(String text) {
		List<Airport> results = new ArrayList<Airport>();
		try {
			// Any exception from the service is logged and the empty list stays. A null reply is
			// also turned into an empty list below, so callers get a list even when the service
			// fails.
			results = starService.getMatches(text);
		} catch (Exception e) {
			Log.e("rest", e.getMessage());
		}
		if (results == null)
			results = new ArrayList<Airport>();
		return results;
	}
}
