/*
 * Builds the explore screen: a button that starts ExploreActivity, and two child fragments placed
 * through addChildFragment into the fragment_you and fragment_regions containers. It also holds a
 * backend text view, which onResume hides each time the fragment resumes.
 */
package com.telletra.navigator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.ExploreActivity;

public class ExploreFragment extends BaseFragment {

    /**
     * Kept as a field so onResume can hide it after onCreateView has found it.
     */
    private TextView backendInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explore, container, false);

        rootView.findViewById(R.id.button_explore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExploreActivity.class);
                startActivity(intent);
            }
        });

        this.backendInfo = (TextView)rootView.findViewById(R.id.text_backend);

        addChildFragment(R.id.fragment_you, new MyLocationFragment());
        addChildFragment(R.id.fragment_regions, new RegionListFragment());


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.backendInfo.setVisibility(View.GONE);
    }


}
