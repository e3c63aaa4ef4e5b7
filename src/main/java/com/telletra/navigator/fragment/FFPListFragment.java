/*
 * Shows a searchable list of airlines and their frequent flyer programmes, and each row expands to
 * show tier benefits and a join link. onCreateView fetches the airline list once from
 * StarWebServiceHandler, keeps only entries marked valid and hands them to FFPAdapter. The search
 * action in the options menu filters that adapter as the user types. FFPAdapter records which
 * airline codes are expanded, so expansion follows the airline rather than the recycled row, and
 * fillBenefits builds the benefit views on demand.
 */
package com.telletra.navigator.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarWebServiceHandler;
import com.telletra.navigator.activity.api.model.xml.Airlines;
import com.telletra.navigator.component.RobotoTextView;
import com.telletra.navigator.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FFPListFragment extends BaseFragment {

    private View header;
    private FFPAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ffp_list, container, false);

        listView = (ListView) view.findViewById(R.id.listview);

        header = inflater.inflate(R.layout.listheader_ffp, listView, false);
        // The header is added as not selectable, so it cannot be clicked as a list item; on older
        // platform versions it must be added before setAdapter, as it is here.
        listView.addHeaderView(header, null, false);
        List<Airlines.Airline> airlines = new ArrayList<>();
        try {
            // The fetch runs synchronously on the calling thread; an airline is kept only when its
            // valid flag is exactly "Y", so null or any other value drops it.
            for (Airlines.Airline airline : (new StarWebServiceHandler(inflater.getContext()).getAirlinesExtended().getAirline())) {
                if ("Y".equals(airline.getValid())) {
                    airlines.add(airline);

                }
            }
        } catch (Exception e) {
            // Any failure is reported to Crashlytics, and the screen still shows the airlines
            // collected before it, possibly none.
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        }
        adapter = new FFPAdapter(inflater.getContext(), airlines);
        listView.setAdapter(adapter);

        // Needed so that onCreateOptionsMenu is called and the search action appears.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ffplist, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is consumed with no further action, since filtering already happens
                // on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Uses ArrayAdapter's built-in filter, which matches the query against each
                // airline's toString() and refreshes the list asynchronously.
                adapter.getFilter().filter(newText);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Binds airlines to expandable rows; expandedFFP holds the codes of expanded airlines, so
     * expansion survives recycling and scrolling, and airlines with the same code share one state.
     */
    private class FFPAdapter extends ArrayAdapter<Airlines.Airline> {

        final HashSet<String> expandedFFP = new HashSet<>();

        public FFPAdapter(Context context, List<Airlines.Airline> airlines) {
            super(context, 0, airlines);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.row_ffp, null);
                // Child views are stored as tags keyed by their own ids, so rebinding a recycled
                // row skips findViewById.
                convertView.setTag(R.id.ffp_icon, convertView.findViewById(R.id.ffp_icon));
                convertView.setTag(R.id.ffp_title, convertView.findViewById(R.id.ffp_title));
                convertView.setTag(R.id.ffp_subtitle, convertView.findViewById(R.id.ffp_subtitle));
                convertView.setTag(R.id.ffp_content, convertView.findViewById(R.id.ffp_content));
                convertView.setTag(R.id.ffp_expand_checkbox, convertView.findViewById(R.id.ffp_expand_checkbox));

                final CheckBox toggle = (CheckBox) convertView.findViewById(R.id.ffp_expand_checkbox);
                final View header = convertView.findViewById(R.id.ffp_header);
                // Tapping anywhere on the row header flips the checkbox, and the checkbox's change
                // listener drives the expansion.
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle.toggle();
                    }
                });

                // Animates the content appearing and disappearing over 200 ms, and disappearing
                // changes start at once instead of after a delay.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(200);
                    layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
                    layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
                    ((ViewGroup) convertView).setLayoutTransition(layoutTransition);
                }
            }

            final Airlines.Airline airline = getItem(position);

            final CheckBox toggle = (CheckBox) convertView.getTag(R.id.ffp_expand_checkbox);
            final LinearLayout content = (LinearLayout) convertView.getTag(R.id.ffp_content);

            // The recycled row's listener is dropped and the box set to the opposite state, so the
            // setChecked below always fires and fills or clears the content for this row's airline.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(!expandedFFP.contains(airline.getCode()));
            // The listener captures this binding's airline, content and position; collapsing only
            // clears and hides the content, while expanding rebuilds the benefit views from
            // scratch each time.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    content.removeAllViews();

                    if (isChecked) {
                        expandedFFP.add(airline.getCode());
                        fillBenefits(content, position);
                    } else {
                        expandedFFP.remove(airline.getCode());
                    }

                    content.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });

            // Example: for an expanded airline the box is first set false and then true, so the
            // listener refills and shows the content; for a collapsed one it goes true and then
            // false, which hides the content and leaves the code out of the set.
            toggle.setChecked(expandedFFP.contains(airline.getCode()));

            if (airline != null && airline.getInfo() != null && airline.getInfo().getFFP() != null) {
                ImageView airlineLogo = (ImageView) convertView.getTag(R.id.ffp_icon);
                // The logo path is built from the airline code; if the load fails, the generic
                // member image is shown in the same view.
                String cacheImageName = "/portal/images/members/members-med_" + airline.getCode() + ".png";
                ImageLoader.getInstance().displayImage(cacheImageName, airlineLogo, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader.getInstance().displayImage("/portal/images/members/members-med_STAR.png", (ImageView) view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });


                TextView airlineName = (TextView) convertView.getTag(R.id.ffp_title);
                airlineName.setText(airline.getAirlineName());

                if (airline.getInfo() != null && airline.getInfo().getFFP() != null) {
                    TextView ffpProgram = (TextView) convertView.getTag(R.id.ffp_subtitle);
                    String ffpName =  airline.getInfo().getFFP().getFFPName();
                    ffpProgram.setText(ffpName);
                }
            }

            return convertView;
        }


        /**
         * Builds the expanded content in order: the first tier's title and benefits, the second
         * tier's title and benefits, then an optional join link. Nothing is added unless the
         * airline has FFP level data. position indexes the adapter's current, possibly filtered,
         * list.
         */
        private void fillBenefits(final LinearLayout content, final int position) {

            final Airlines.Airline airline = getItem(position);
            if (airline.getInfo() != null && airline.getInfo().getFFP() != null && airline.getInfo().getFFP().getFFPLevel() != null) {

                final String ffpName =   airline.getInfo().getFFP().getFFPName();

                // gold
                List<String> goldBenefits = airline.getInfo().getFFP().getFFPLevel().getSAG();
                if (goldBenefits != null && goldBenefits.size() > 0) {

                    RobotoTextView benefitTitleView = new RobotoTextView(getContext());
                    benefitTitleView.setText("Star Alliance Gold");
                    benefitTitleView.setTextAppearance(getContext(), R.style.FFPBenefitGoldTitle);
                    content.addView(benefitTitleView);

                    for (String benefit : goldBenefits) {
                        // Empty entries and the literal text "null" are skipped, so a tier can
                        // show its title with no benefits under it.
                        if (!TextUtils.isEmpty(benefit) && !"null".equals(benefit)) {
                            RobotoTextView benefitView = new RobotoTextView(getContext());
                            benefitView.setText(benefit);
                            benefitView.setTextAppearance(getContext(), R.style.FFPBenefit);
                            content.addView(benefitView);
                        }
                    }
                }

                // silver
                List<String> silverBenefits = airline.getInfo().getFFP().getFFPLevel().getSAS();
                if (silverBenefits != null && silverBenefits.size() > 0) {

                    RobotoTextView benefitTitleView = new RobotoTextView(getContext());
                    benefitTitleView.setText("Star Alliance Silver");
                    benefitTitleView.setTextAppearance(getContext(), R.style.FFPBenefitSilverTitle);
                    content.addView(benefitTitleView);

                    // The params are read after addView because the LinearLayout assigns its own
                    // LinearLayout.LayoutParams then; before that getLayoutParams would be null.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) benefitTitleView.getLayoutParams();
                    // Puts 10dp of space between the first tier's benefits and the second tier's
                    // title.
                    params.topMargin = dpToPixel(10);
                    benefitTitleView.setLayoutParams(params);

                    for (String benefit : silverBenefits) {
                        if (!TextUtils.isEmpty(benefit) && !"null".equals(benefit)) {
                            RobotoTextView benefitView = new RobotoTextView(getContext());
                            benefitView.setText(benefit);
                            benefitView.setTextAppearance(getContext(), R.style.FFPBenefit);
                            content.addView(benefitView);
                        }
                    }
                }

                // create link
                if (airline.getInfo().getLinks() != null && airline.getInfo().getLinks().getLink() != null && airline.getInfo().getLinks().getLink().getFfpLink() != null) {
                    final String webUrl = airline.getInfo().getLinks().getLink().getFfpLink().getWeb();

                    // The link row is added only for a non-empty web address that is not the text
                    // "null"; tapping it goes through IntentUtil's external link handler.
                    if (!TextUtils.isEmpty(webUrl) && !"null".equals(webUrl)) {
                        RobotoTextView ffpLinkView = new RobotoTextView(getContext());
                        ffpLinkView.setText("Join " + ffpName);
                        ffpLinkView.setTextAppearance(getContext(), R.style.FlowingText);
                        ffpLinkView.setGravity(Gravity.CENTER_VERTICAL);
                        ffpLinkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_p_arrow_right, 0, 0, 0);
                        ffpLinkView.setOnClickListener(IntentUtil.getExternalLinkHandler(webUrl, getContext()));
                        content.addView(ffpLinkView);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ffpLinkView.getLayoutParams();
                        // The negative 7dp left margin shifts the row left past the content edge,
                        // and the 20dp top margin separates it from the benefits.
                        params.leftMargin = -dpToPixel(7);
                        params.topMargin = dpToPixel(20);
                        ffpLinkView.setLayoutParams(params);
                    }
                }
            }
        }

    }

    /**
     * Converts dp using the display density and truncates toward zero: at density 1.5, 10dp gives
     * 15 px and 7dp gives 10.5, cast to 10, so the link's left margin becomes -10.
     */
    private int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
