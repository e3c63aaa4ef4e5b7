/*
 * Lists a fixed set of region names from a string-array resource as tappable rows, in a dark or
 * light theme, and reports a tapped region to the host activity. The list and title are loaded
 * inside onCreateView, so the rows always come from resources and setData has no outside caller.
 * setUseDarkTheme only affects views created after it is called.
 */
package com.telletra.navigator.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionListFragment extends BaseFragment {
	private String title;
	private List<String> regions = new ArrayList<String>();
	/**
	 * Dark by default. It is read while the view is built and picks both the title colour and the
	 * row layout.
	 */
	private boolean useDarkTheme = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_items, container, false);

		// Replaces any earlier list with the resource array on every view creation.
		List<String> regions =
				Arrays.asList(getActivity().getResources().getStringArray(R.array.explore_regions));
		setData(regions, getString(R.string.regions));

		LinearLayout gridView = (LinearLayout) view.findViewById(R.id.items_grid);
		initList(gridView);

		TextView titleView = (TextView) view.findViewById(R.id.item_title);
		titleView.setText(this.title);
		if (useDarkTheme) {
			titleView.setTextColor(Color.WHITE);
		}

		// This list has no clear action, so the shared layout's clear button is hidden while
		// keeping its space.
		view.findViewById(R.id.items_clear).setVisibility(View.INVISIBLE);

		return view;
	}

	private void initList(LinearLayout container) {
		if (regions.size() > 0) {
			LayoutInflater inflator = LayoutInflater.from(getActivity().getBaseContext());
			for (String s : regions) {
				final String region = s;
				View item;
				if (useDarkTheme) {
					item = inflator.inflate(R.layout.row_region_dark, null);
				} else {
					item = inflator.inflate(R.layout.row_region, null);
				}
				TextView title = (TextView) item.findViewById(R.id.region_text);
				title.setText(region);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The activity is checked at tap time. If the host does not implement the
						// listener, or getActivity() returns null after detach, the instanceof
						// test fails and the tap does nothing.
						if (getActivity() instanceof OnRecentRegionSelectedListener) {
							((OnRecentRegionSelectedListener) getActivity()).onRegionSelected(region);
						}
					}
				});
				container.addView(item);
			}
		} else {
			Log.e("model", "region list is empty!");
		}
	}

	private void setData(List<String> regions, String title) {
		this.regions = regions;
		this.title = title;
	}

	public boolean isUseDarkTheme() {
		return useDarkTheme;
	}

	public void setUseDarkTheme(boolean useDarkTheme) {
		this.useDarkTheme = useDarkTheme;
	}
}
