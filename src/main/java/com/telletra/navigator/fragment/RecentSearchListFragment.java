/*
 * Builds a titled list of recent searches, one inflated row per entry, and turns a row tap into a
 * call on whichever listener was supplied. A host must call one of the setData overloads before
 * the view is created, because onCreateView reads the stored list, title and clear action once and
 * builds the rows from them. The overload used decides which listener field is set. updateSearch
 * then picks a callback by the search's type, and airport taps fall back from the search listener
 * to the region listener.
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
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;
import com.telletra.navigator.listener.OnRecentSearchSelectedListener;
import com.telletra.navigator.model.RecentSearch;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchListFragment extends BaseFragment {
	private String title;
	private View.OnClickListener clearAction;
	/**
	 * Starts as an empty list, so a view built before any setData call logs an error and shows no
	 * rows.
	 */
	private List<RecentSearch> searches = new ArrayList<RecentSearch>();
	private OnRecentSearchSelectedListener callback;
    private OnRecentRegionSelectedListener regionCallback;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_items, container, false);
		LinearLayout gridView = (LinearLayout) view.findViewById(R.id.items_grid);
		initList(gridView);

		TextView title = (TextView) view.findViewById(R.id.item_title);
		title.setText(this.title);

		View clearButton = view.findViewById(R.id.items_clear);
		// With no clear action the button is made INVISIBLE rather than GONE, so it still keeps
		// its space in the layout.
		if (clearAction == null) {
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setOnClickListener(clearAction);
		}

		return view;
	}

	private void initList(LinearLayout container) {
		// An empty list adds no rows and only writes an error log.
		if (searches.size() > 0) {
			LayoutInflater inflator = LayoutInflater.from(getActivity().getBaseContext());
			for (RecentSearch s : searches) {
				// Held in a final local so the anonymous click listener below captures this row's
				// search.
				final RecentSearch search = s;
				// Inflated with no parent, so any layout params on the row's root are dropped, and
				// addView gives the row the container's default params.
				View item = inflator.inflate(R.layout.row_item, null);

				TextView title = (TextView) item.findViewById(R.id.item_title);
				TextView subtitle = (TextView) item.findViewById(R.id.item_subtitle);

				title.setText(search.getItemText());
				// The subtitle is the localized label for the search type, which is empty for a
				// type without a case in getTypeString.
				subtitle.setText(getTypeString(search.getType()));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						updateSearch(search);
					}
				});
				container.addView(item);
			}
		} else {
			Log.e("model", "search list is empty!");
		}
	}

	/**
	 * Maps each search type to a string resource, with CONTINENT using the region label; any other
	 * type gives an empty string.
	 */
	private String getTypeString(RecentSearch.Type type) {
		String typeString = "";
		switch (type) {
			case AIRPORT:
				typeString = getResources().getString(R.string.airport);
				break;
			case FLIGHT:
				typeString = getResources().getString(R.string.flight);
				break;
			case ROUTE:
				typeString = getResources().getString(R.string.route);
				break;
            case CONTINENT:
                typeString = getResources().getString(R.string.region);
                break;
            case COUNTRY:
                typeString = getResources().getString(R.string.country);
                break;
			default:
				typeString = "";
				break;
		}
		return typeString;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and sets only the search callback, so a
	 * regionCallback from an earlier call stays set.
	 */
	public void setData(List<RecentSearch> searches, String title, View.OnClickListener clearAction, OnRecentSearchSelectedListener callback) {
		this.searches = searches;
		this.title = title;
		this.clearAction = clearAction;
		this.callback = callback;
	}

    /**
     * Region overload: it stores the same fields but sets regionCallback and leaves callback
     * untouched, so calling both overloads leaves both listeners active.
     */
    public void setData(List<RecentSearch> searches, String title, View.OnClickListener clearAction, OnRecentRegionSelectedListener callback) {
        this.searches = searches;
        this.title = title;
        this.clearAction = clearAction;
        this.regionCallback = callback;
    }

	/**
	 * Dispatches a tapped row. For AIRPORT the search listener wins when both are set. ROUTE and
	 * FLIGHT go only to callback, and CONTINENT and COUNTRY go only to regionCallback. A type with
	 * no matching listener does nothing; for example, a ROUTE row in a fragment set up with the
	 * region overload is ignored.
	 */
	private void updateSearch(RecentSearch search) {
		RecentSearch.Type type = search.getType();
		switch (type) {
			case AIRPORT:
                if (callback != null) {
                    callback.onAirportSelected(search.getAirport1());
                } else if (regionCallback != null) {
                    regionCallback.onAirportSelected(search.getAirport1());
                }
				break;
			case ROUTE:
                if (callback != null) {
                    callback.onRouteSelected(search.getAirport1(), search.getAirport2());
                }
				break;
			case FLIGHT:
                if (callback != null) {
                    callback.onFlightSelected(search.getAirline(), search.getCode());
                }
				break;
            case CONTINENT:
                if (regionCallback != null) {
                    regionCallback.onRegionSelected(search.getName());
                }
                break;
            case COUNTRY:
                if (regionCallback != null) {
                    regionCallback.onCountrySelected(search.getName());
                }
                break;
		}
	}
}
