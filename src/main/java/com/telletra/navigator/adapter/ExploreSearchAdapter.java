/*
 * Offers search suggestions that mix region names with places from the local database.
 * autocomplete first adds a region item for each string in the explore_regions array that contains
 * the typed text, then appends StarDb's explore matches. The filter publishes that list into
 * resultList, which getCount, getItem and getView read. getView labels each row by whether the
 * item is an airport, a country or a region. The adapter opens its own StarDb in the constructor,
 * and close must be called to release it.
 */
package com.telletra.navigator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.data.Format;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.model.ExploreItem;

import java.util.ArrayList;
import java.util.List;

public class ExploreSearchAdapter extends ArrayAdapter<ExploreItem> implements Filterable {
	private final LayoutInflater mInflater;
	private List<ExploreItem> resultList = new ArrayList<ExploreItem>();

	StarDb starDbService;

	public ExploreSearchAdapter(Context context) {
		super(context, 0);
		starDbService = new StarDb(context);
		mInflater = LayoutInflater.from(context);
	}

	public void close() {
		starDbService.close();
	}

	@Override
	public int getCount() {
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public ExploreItem getItem(int index) {
		// Positions wrap round the list length: with 3 results, position 4 maps to index 1.
		return resultList.get(index % resultList.size());
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint publishes null values, which getCount treats as 0 rows.
				if (constraint != null) {
					List<ExploreItem> airports = autocomplete(constraint.toString());
					filterResults.values = airports;
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = (List<ExploreItem>) results.values;
				if (resultList != null && resultList.size() > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	private List<ExploreItem> autocomplete(String text) {
		List<ExploreItem> results = new ArrayList<ExploreItem>();
		String[] regionStrings = getContext().getResources().getStringArray(R.array.explore_regions);
		for (String region : regionStrings) {
			// This is a case-insensitive substring test in Format.DEFAULT_LOCALE. Empty text
			// matches every region, because indexOf of an empty string is 0.
			if (region.toLowerCase(Format.DEFAULT_LOCALE).indexOf(text.toLowerCase(Format.DEFAULT_LOCALE)) >= 0) {
				// A region entry carries only the region name, with its other constructor fields
				// null.
				ExploreItem continent = new ExploreItem(null, null, null);
				continent.setRegion(region);
				results.add(continent);
			}
		}
		// A database failure is logged, and the region matches found so far are still returned.
		try {
			results.addAll(starDbService.getExploreMatches(text));

		} catch (Exception e) {
			Log.e("db", e.getMessage());
		}
		return results;
	}

	protected class RegionViewHolder {
		public TextView textView;
		public TextView textViewCity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder holder;

		if (convertView == null) {
			holder = new RegionViewHolder();
			convertView = mInflater.inflate(R.layout.row_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.item_title);
			holder.textViewCity = (TextView) convertView.findViewById(R.id.item_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}

		ExploreItem item = getItem(position);
		// The first matching kind sets both lines. A region row shows the region name above the
		// region label string.
		if (item.isAirport()) {
			holder.textView.setText(item.toNameString());
			holder.textViewCity.setText(item.getCity());
		} else if (item.isCountry()) {
			holder.textView.setText(item.getCountryName());
			holder.textViewCity.setText(item.getCountryCode());
		} else if (item.isRegion()) {
			holder.textView.setText(item.getRegion());
			holder.textViewCity.setText(R.string.region);
		}

		return convertView;
	}
}
