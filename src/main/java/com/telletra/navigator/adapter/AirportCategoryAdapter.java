/*
 * Shows airports in a sticky-header grid grouped under country headers, with items that have no
 * code drawn as a button that opens their whole country. Rows come from resultList, which starts
 * as the list passed in and is replaced whenever the filter from getFilter publishes a database
 * query for the constraint. getCount, getItem, getHeaderId and both view methods all read that one
 * list, so a filter result changes rows and headers together. Clicks go to the hosting activity
 * through OnRecentRegionSelectedListener when it implements that interface.
 */
package com.telletra.navigator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;
import com.telletra.navigator.model.ExploreItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AirportCategoryAdapter<T extends ExploreItem> extends StickyGridHeadersSimpleArrayAdapter<ExploreItem> implements Filterable {
	private final Activity activity;
	private final int mHeaderResId;
	private final int mItemResId;

	private final LayoutInflater mInflater;
	private final List<ExploreItem> mItems;

	/**
	 * Backing list for every position lookup. It points at the constructor's list until a filter
	 * result replaces it, and it becomes null after a filter that produced no values.
	 */
	private List<ExploreItem> resultList = new ArrayList<ExploreItem>();

	private final boolean isSingleCountry;
	private final String category;
	private final StarDb db;

	public AirportCategoryAdapter(Activity activity, List<ExploreItem> items, int headerResId, int itemResId,
			StarDb db, String category, boolean singleCountry) {
		super(activity, items, headerResId, itemResId);
		mHeaderResId = headerResId;
		mItemResId = itemResId;
		mItems = items;
		this.activity = activity;
		isSingleCountry = singleCountry;
		this.db = db;
		this.category = category;
		mInflater = LayoutInflater.from(activity);
		resultList = mItems;
	}

	@Override
	public long getHeaderId(int position) {
		ExploreItem item = getItem(position);
		// Items with equal country names give equal ids, which is what lets them share one country
		// header.
		return item.getCountryName().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderResId, parent, false);
			holder = new HeaderViewHolder();
			holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		ExploreItem item = getItem(position);
		holder.textView.setText(item.getCountryName());
		// In single-country mode the divider line in the header is hidden.
		holder.divider.setVisibility(isSingleCountry ? View.GONE : View.VISIBLE);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExploreItem item = getItem(position);
		View v;
		// items without an airport code stand for a "more" entry of their country
		if (item.getCode() == null) {
			v = getMoreView(item.getName(), item.getCountryName(), convertView, parent);
		} else {
			// convertView is not reused here, so each call inflates a fresh airport row.
			v = mInflater.inflate(mItemResId, parent, false);
			TextView textView = (TextView) v.findViewById(R.id.item_title);
			TextView textViewCity = (TextView) v.findViewById(R.id.item_subtitle);
			textView.setText(item.toNameString());
			textViewCity.setText(item.getCity());
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the activity does not implement the listener, the click does nothing.
					if (activity instanceof OnRecentRegionSelectedListener)
						((OnRecentRegionSelectedListener) activity).onAirportSelected(item);
				}
			});
		}
		return v;
	}

	private View getMoreView(final String name, final String countryName, View convertView, ViewGroup parent) {
		// convertView is ignored, so the "more" row is inflated from its own layout on each call.
		View v = mInflater.inflate(R.layout.row_airport_more, parent, false);
		TextView buttonMore = (TextView) v.findViewById(R.id.airport_more);

		buttonMore.setText(name);
		buttonMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity instanceof OnRecentRegionSelectedListener)
					((OnRecentRegionSelectedListener) activity).onCountrySelected(countryName);
			}
		});

		return v;
	}

	@Override
	public int getCount() {
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	public ExploreItem getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Android runs this on the Filter's worker thread, so the database query stays off
				// the UI thread.
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves values null, so publishResults sets resultList to null
				// and getCount reports 0.
				if (constraint != null) {
					// isSingleCountry picks the query: with category X and constraint "France",
					// single-country mode calls getAirportsForCountry(X, "France"), otherwise
					// getAirportsForRegion(X, "France").
					if (isSingleCountry)
						filterResults.values = db.getAirportsForCountry(category, constraint.toString());
					else
						filterResults.values = db.getAirportsForRegion(category, constraint.toString());
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = (List<ExploreItem>) results.values;
				// A non-empty result refreshes the grid, while a null or empty one invalidates it
				// and leaves no rows.
				if (resultList != null && resultList.size() > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	protected class HeaderViewHolder {
		public TextView textView;
		public View divider;
	}
}
