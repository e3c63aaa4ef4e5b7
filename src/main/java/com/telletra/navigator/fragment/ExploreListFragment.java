/*
 * Lists airports in a sticky-header grid, either for one country or for one region, with StarDb
 * supplying the data and an AirportCategoryAdapter displaying it. The country or region is taken
 * first from the host activity's intent extras and then from the fragment arguments, and a country
 * takes precedence over a region. As a Searchable, the fragment filters the current adapter on
 * doSearch and reloads by region on setCategory.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;
import com.telletra.navigator.adapter.AirportCategoryAdapter;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.listener.Searchable;
import com.telletra.navigator.model.ExploreItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

public class ExploreListFragment extends BaseFragment implements Searchable {

    private StickyGridHeadersGridView airportList;

    private StarDb db;

    private AirportCategoryAdapter<ExploreItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_list, container, false);

        this.airportList = (StickyGridHeadersGridView)view.findViewById(R.id.airport_grid);
        
        // Opened on the first view creation, reused when the view is recreated, and closed in
        // onDestroy. The adapters keep a reference to it, so it must stay open while the grid is in use.
        if (db == null) {
            db = new StarDb(getActivity());
        }

        // If neither a country nor a region is found, no adapter is set, the grid stays empty and
        // doSearch does nothing.
        String country = null;
        if (getActivity().getIntent().hasExtra("country")) {
            country = (String)getActivity().getIntent().getStringExtra("country");
        }
        if (country == null && getArguments() != null) {
            country = getArguments().getString("country");
        }
        if (country != null) {
            updateAirportsForCountry(country);
        } else {
            String region = null;
            if (getActivity().getIntent().hasExtra("region")) {
                region = (String)getActivity().getIntent().getStringExtra("region");
            }
            if (region == null && getArguments() != null) {
                region = getArguments().getString("region");
            }
            if (region != null) {
                updateAirportsForRegion(region);
            }
        }


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }

    /**
     * Both update methods build a new adapter, so a filter applied earlier through doSearch does
     * not carry over. The last argument is true for a country list and false for a region list,
     * and db is passed in so the adapter can use it.
     */
    private void updateAirportsForCountry(String country) {
        List<ExploreItem> airports = db.getAirportsForCountry(country, null);

        this.adapter = new AirportCategoryAdapter<ExploreItem>(
                getActivity(), airports, R.layout.row_airport_header,
                R.layout.row_item, db, country, true);

        this.airportList.setAdapter(adapter);
    }

    private void updateAirportsForRegion(String region) {
        List<ExploreItem> airports = db.getAirportsForRegion(region, null);

        this.adapter = new AirportCategoryAdapter<ExploreItem>(
                getActivity(), airports, R.layout.row_airport_header,
                R.layout.row_item, db, region, false);

        this.airportList.setAdapter(adapter);
    }

    @Override
    public void doSearch(String query) {
        if (this.adapter != null) {
            // Filters whichever list, country or region, was loaded last.
            this.adapter.getFilter().filter(query);
        }
    }

    @Override
    public void setCategory(String categoryName) {
        // The category name is always treated as a region, even when the current list was loaded
        // for a country.
        updateAirportsForRegion(categoryName);
    }


}
