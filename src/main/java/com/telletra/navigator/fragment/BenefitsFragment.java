/*
 * Shows three benefit panels (network, recognition and rewards), each filled from a map of
 * BenefitItem objects keyed by those same ids. Tapping a panel opens the benefits activity for its
 * id. On layouts where isSW720Port is true, the fragment also appends a panel of levels.
 * setSelected lets a host highlight one of the three panels once the view exists.
 * BenefitsArrayAdapter and BenefitsViewHolder bind a list of BenefitItem objects into recycled row
 * views.
 */
package com.telletra.navigator.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.data.AirlineData;
import com.telletra.navigator.model.BenefitItem;
import com.telletra.navigator.util.IntentUtil;

import java.util.HashMap;
import java.util.List;

public class BenefitsFragment extends BaseFragment {

    /**
     * Reloaded on each onCreateView; initBenefit reads it, so it must be filled before the three
     * initBenefit calls.
     */
    private HashMap<String, BenefitItem> benefitItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_benefits, container, false);

        this.benefitItems = AirlineData.getBenefitItems(getActivity());

        // Each id names an included panel in fragment_benefits, and the string is the key of its
        // item; all three keys must be present in benefitItems.
        initBenefit(rootView, R.id.nav_network, "network");
        initBenefit(rootView, R.id.nav_recognition, "recognition");
        initBenefit(rootView, R.id.nav_rewards, "rewards");

        // fill in the levels
        if (getResources().getBoolean(R.bool.isSW720Port)) {
            // Inflated without a parent, so the six level texts and bars are made visible here
            // before the whole panel is appended to the benefits LinearLayout.
            View levelContainer = View.inflate(getActivity(), R.layout.fragment_benefit_levels, null);
            ((View) levelContainer.findViewById(R.id.benefit_standard_text)).setVisibility(View.VISIBLE);
            ((View) levelContainer.findViewById(R.id.benefit_silver_text)).setVisibility(View.VISIBLE);
            ((View) levelContainer.findViewById(R.id.benefit_gold_text)).setVisibility(View.VISIBLE);
            ((View) levelContainer.findViewById(R.id.bar_standard)).setVisibility(View.VISIBLE);
            ((View) levelContainer.findViewById(R.id.bar_silver)).setVisibility(View.VISIBLE);
            ((View) levelContainer.findViewById(R.id.bar_gold)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.benefits)).addView(levelContainer);
        }

        return rootView;
    }

    /**
     * Fills one panel: the title comes from getStringResourceByName applied to the item's title
     * key, and the text and image come straight from the item. A benefitId missing from
     * benefitItems leaves benefit null, so the first getter call throws NullPointerException.
     */
    private void initBenefit(View rootView, int viewResourceId, final String benefitId) {
        BenefitItem benefit = benefitItems.get(benefitId);
        View benefitView = rootView.findViewById(viewResourceId);
        ((TextView) benefitView.findViewById(R.id.benefit_title)).setText(getStringResourceByName(getActivity(), benefit.getTitleKey()));
        ((TextView) benefitView.findViewById(R.id.benefit_text)).setText(benefit.getText());
        ((ImageView) benefitView.findViewById(R.id.benefit_image)).setImageResource(benefit.getDrawable());
        // benefitId is final so the listener can capture it; a tap opens the benefits activity for
        // that id.
        benefitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.showBenefitsActivity(getActivity(), benefitId);
            }
        });
    }

    /**
     * Does nothing until the view exists. The panel whose id equals selectedViewId gets the solid
     * highlight colour and hides its link. The other two get the theme's selectableItemBackground
     * and show their link again, so a later call with another id moves the highlight. An id
     * matching none of the three highlights none.
     */
    public void setSelected(int selectedViewId) {
        if (getView() != null) {
            int[] benefitViews = { R.id.nav_network, R.id.nav_recognition, R.id.nav_rewards };
            for (int viewId : benefitViews) {
                View benefitView = getView().findViewById(viewId);
                if (viewId == selectedViewId) {
                    benefitView.setBackgroundColor(getResources().getColor(R.color.petrol_highlight));
                    benefitView.findViewById(R.id.benefit_link).setVisibility(View.INVISIBLE);
                } else {
                    TypedValue outValue = new TypedValue();
                    // resolveAttribute turns the theme attribute into a drawable resource id, held
                    // in outValue.resourceId.
                    getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                    benefitView.setBackgroundResource(outValue.resourceId);
                    benefitView.findViewById(R.id.benefit_link).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Inner rather than static, so getView can reach getActivity() to load the drawable.
     */
    public class BenefitsArrayAdapter extends ArrayAdapter<BenefitItem>{

        private final Context context;
        private final List<BenefitItem> benefits;
        LayoutInflater inflator;

        public BenefitsArrayAdapter(Context context, int textViewResourceId, List<BenefitItem> benefits) {
            super(context, textViewResourceId, benefits);
            this.context = context;
            this.benefits = benefits;
            inflator = LayoutInflater.from(this.context);
        }

        /**
         * A row is inflated from fragment_rewards only when no recycled view is passed in; its
         * four child views are cached in a BenefitsViewHolder stored as the tag, and recycled rows
         * reuse that holder. A null item at position leaves the row showing whatever it held
         * before.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = v;
            BenefitsViewHolder viewHolder;
            if (view == null) {
                view = inflator.inflate(R.layout.fragment_rewards, parent, false);

                viewHolder = new BenefitsViewHolder();
                viewHolder.link = (TextView) view.findViewById(R.id.benefit_link);
                viewHolder.title = (TextView) view.findViewById(R.id.benefit_title);
                viewHolder.text = (TextView) view.findViewById(R.id.benefit_text);
                viewHolder.image = (ImageView) view.findViewById(R.id.benefit_image);
                view.setTag (viewHolder);
            } else {
                viewHolder = (BenefitsViewHolder) view.getTag();
            }

            BenefitItem item = benefits.get(position);

            if (item != null) {



                // Every row gets the same lounge_information link text, and the title shows the
                // item's type rather than its title key.
                viewHolder.link.setText(context.getString(R.string.lounge_information));
                viewHolder.title.setText(item.getType());
                viewHolder.text.setText(item.getText());

                viewHolder.image.setImageDrawable(getActivity().getResources().getDrawable(item.getDrawable()));
            }
            return view;
        }
    }

    static class BenefitsViewHolder {
        TextView link;
        TextView title;
        TextView text;
        ImageView image;
    }
}
