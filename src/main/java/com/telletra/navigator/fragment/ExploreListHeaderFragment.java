/*
 * Shows a spinner of the regions in the explore_regions array and passes each selected region name
 * to the host activity, when it implements OnRecentRegionSelectedListener. The initial region
 * comes from the intent extra "region", or else from the fragment arguments. initWithFirstRegion
 * lets the host push that region on demand. A StarDb is opened on each view creation, after any
 * earlier one is closed, and it is closed in onDestroy.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.navigator.R;
import com.telletra.navigator.db.StarDb;
import com.telletra.navigator.listener.OnRecentRegionSelectedListener;

import java.util.Arrays;

public class ExploreListHeaderFragment extends BaseFragment {

    private Spinner regionSpinner;

    private StarDb db;

    private String firstRegion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_list_header, container, false);

        this.regionSpinner = (Spinner)view.findViewById(R.id.spinner_regions);
        
        if (db != null) {
            db.close();
        }
        db = new StarDb(getActivity());

        if (getActivity().getIntent().hasExtra("region")) {
            this.firstRegion = getActivity().getIntent().getExtras().getString("region");
        } else if (getArguments() != null) {
            this.firstRegion = getArguments().getString("region");
        }

        // set up the drop down
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.explore_regions, android.R.layout.simple_spinner_item);
        
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Apply the adapter to the spinner
        regionSpinner.setAdapter(spinnerAdapter);

        this.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The array is read again so that pos maps to the same region string the spinner
                // shows.
                String region = Arrays.asList(getResources().getStringArray(R.array.explore_regions)).get(pos);
               
                updateAirportsForRegion(region);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // nothing to do here
            }
        });

        // The listener is attached before this selection is set, so a change made here reaches
        // onItemSelected. A null firstRegion, or one not in the array, makes indexOf return -1.
        int position = Arrays.asList(getResources().getStringArray(R.array.explore_regions)).indexOf(this.firstRegion);

        this.regionSpinner.setSelection(position);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }

    private void updateAirportsForRegion(String region) {
        // Hosts that don't implement the listener are skipped without notice.
        if (getActivity() instanceof OnRecentRegionSelectedListener) {
            ((OnRecentRegionSelectedListener)getActivity()).onRegionSelected(region);
        }
    }


    /**
     * Sends firstRegion even when it is null, so the listener receives whatever was found at view
     * creation.
     */
    public void initWithFirstRegion() {
        updateAirportsForRegion(this.firstRegion);
    }
}
