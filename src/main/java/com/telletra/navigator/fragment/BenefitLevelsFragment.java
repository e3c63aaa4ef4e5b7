/*
 * Shows the three benefit tiers as bars sized to their text, and animates them in once per app
 * cache. In BenefitsActivity the full layout is used and a one-shot global-layout listener calls
 * onFinishedLayout after the first layout; in MainActivity a dark layout with a link to
 * BenefitsActivity is used, and that listener is added only if the fragment is visible. When the
 * fragment later becomes visible with its view built, setUserVisibleHint runs onFinishedLayout
 * again. Because heights are read from laid-out text views, onFinishedLayout must run after
 * layout.
 */
package com.telletra.navigator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.BenefitsActivity;
import com.telletra.navigator.activity.MainActivity;
import com.telletra.navigator.util.AnimationUtil;

public class BenefitLevelsFragment extends BaseFragment {
    /**
     * Bar and text views for each tier, found in onCreateView and resized and shown by
     * onFinishedLayout.
     */
    private View starLogo;
    private View starText;
    private View silverLogo;
    private View silverText;
    private View goldLogo;
    private View goldText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getActivity() instanceof BenefitsActivity) {
            view = inflater.inflate(R.layout.fragment_benefit_levels, container, false);
            addLoadListener(view);
        } else if (getActivity() instanceof MainActivity) {
            view = inflater.inflate(R.layout.fragment_benefit_levels_dark, container, false);
            // Add a link to open the full benefits page
            view.findViewById(R.id.benefits_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BenefitsActivity.class);
                    startActivity(intent);
                }
            });

            // Only animate if on screen!
            if (getUserVisibleHint()) {
                addLoadListener(view);
            }
        }
        starText = view.findViewById(R.id.benefit_standard_text);
        silverText = view.findViewById(R.id.benefit_silver_text);
        goldText = view.findViewById(R.id.benefit_gold_text);

        starLogo = view.findViewById(R.id.bar_standard);
        silverLogo = view.findViewById(R.id.bar_silver);
        goldLogo = view.findViewById(R.id.bar_gold);

        return view;
    }

    /**
     * Make sure this is done after layout, maybe not perfect, but looks good.
     */
    private void addLoadListener(final View rootView) {
        // Heights are only known after layout, so the work waits for the first global layout pass.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                onFinishedLayout();
                // After layout, kill the listener
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                // The listener removes itself after the first pass so resizing does not repeat on
                // every later layout; the removal method was renamed in API 16, hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hideKeyboard();
            // Only do the layout after layout
            if (getView() != null) {
                onFinishedLayout();
            }
        }
    }

    /**
     * Basically a window.onload event.  Load the screen, then do adjustments and animate.
     */
    protected void onFinishedLayout() {
        // Manage fitting the images onscreen
        int addedHeight = adjustHeightAndVisibility(starLogo, starText, 0);
        addedHeight = adjustHeightAndVisibility(silverLogo, silverText, addedHeight);
        adjustHeightAndVisibility(goldLogo, goldText, addedHeight);

        // The flag lives in the shared app cache, so the animation runs once across fragment
        // instances and later showings just make everything visible.
        if (!getAppCache().isAlreadyAnimatedBenefits()) {
            getAppCache().setAlreadyAnimatedBenefits(true);
            int animTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            // Start delays step by two animation lengths; if animTime were 400, the tiers would
            // start at 0, 800 and 1600 ms.
            AnimationUtil.doBenefitsAnimation(getActivity().getBaseContext(), starLogo, starText, animTime, animTime * 0);
            AnimationUtil.doBenefitsAnimation(getActivity().getBaseContext(), silverLogo, silverText, animTime, animTime * 2);
            AnimationUtil.doBenefitsAnimation(getActivity().getBaseContext(), goldLogo, goldText, animTime, animTime * 4);
        } else {
            // Make sure it all becomes visible after layout
            starLogo.setVisibility(View.VISIBLE);
            starText.setVisibility(View.VISIBLE);
            silverLogo.setVisibility(View.VISIBLE);
            silverText.setVisibility(View.VISIBLE);
            goldLogo.setVisibility(View.VISIBLE);
            goldText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adjust the height of the logo element to fit within the window, under the text element
     */
    private int adjustHeightAndVisibility(View logo, View text, int addedHeight) {
        // Assumes the bar sits in a RelativeLayout; the new height is both applied and returned so
        // the next tier can build on it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        // Make the image fit under the text that is present above it
        params.height = text.getHeight() + addedHeight;
        logo.setLayoutParams(params);
        return params.height;
    }
}
