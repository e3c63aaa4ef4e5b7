/*
 * Shows a member's statistics and animates each block the first time it scrolls into view.
 * onMemberData fills two icon grids and registers one animation per block layout id with a shared
 * AnimateOnceOnVisible. Visibility is checked on scroll moves, after the first layout pass and
 * when the fragment becomes visible to the user. An animation that runs is removed from the map,
 * so later checks skip it. check looks up the blocks through getView, so it needs the fragment's
 * view to exist.
 */
package com.telletra.navigator.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.activity.api.model.MemberFacts;
import com.telletra.navigator.component.FlowLayout;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.listener.OnViewShown;
import com.telletra.navigator.util.AnimationUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemberDetailsFactsFragment extends BaseFragment implements OnMemberDetails {

    private TextView joined;
    private TextView frequentFlyer;
    private TextView airports;
    private TextView departures;
    private TextView passengers;
    private TextView aircrafts;
    private TextView aircraftTypes;
    private TextView revenue;
    private TextView hubs;
    private NestedScrollView scrollView;
    private FlowLayout paxGrid;
    private FlowLayout depsGrid;

    /**
     * Kept as a field because the animation callbacks read it later, when their blocks become
     * visible.
     */
    private MemberFacts facts;

    /**
     * One instance serves the scroll touches, the first layout pass and the visibility hint, so
     * its map alone decides that each animation runs only once.
     */
    private final AnimateOnceOnVisible listener = new AnimateOnceOnVisible();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_facts, container, false);
        joined = (TextView) v.findViewById(R.id.facts_joined);
        frequentFlyer = (TextView) v.findViewById(R.id.facts_ffp);
        passengers = (TextView) v.findViewById(R.id.facts_pax);
        departures = (TextView) v.findViewById(R.id.facts_deps);
        aircrafts = (TextView) v.findViewById(R.id.facts_aircrafts);
        aircraftTypes = (TextView) v.findViewById(R.id.facts_aircraft_types);
        airports = (TextView) v.findViewById(R.id.facts_airports);
        revenue = (TextView) v.findViewById(R.id.facts_revenue);
        hubs = (TextView) v.findViewById(R.id.facts_hubs);
        scrollView = (NestedScrollView) v.findViewById(R.id.scroll_view);

        paxGrid = (FlowLayout) v.findViewById(R.id.grid_pax);
        depsGrid = (FlowLayout) v.findViewById(R.id.grid_deps);
        return v;
    }

    @Override
    public void onMemberData(MemberDetail response) {
        facts = response.getFacts();

        // The passenger grid always has 30 icons. The departures grid gets one icon per 100
        // departures, with the remainder dropped: 45,678 departures gives 456 icons, and fewer
        // than 100 gives none.
        int paxIconCount = 30;
        int depsIconCount = (int)(facts.getDepcount() / 100L);

        addChildren(paxGrid, R.layout.stat_passenger, paxIconCount);
        addChildren(depsGrid, R.layout.stat_flight, depsIconCount);

        // The map is keyed by layout id, so calling onMemberData again replaces these callbacks
        // and re-arms any that have already run.
        listener.animateOnceOnVisible(R.id.facts_ffp_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateStringTyping(frequentFlyer, facts.getFqtvprogram());
            }
        });

        listener.animateOnceOnVisible(R.id.facts_revenue_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateStringTyping(revenue, facts.getRevenue());
            }
        });

        listener.animateOnceOnVisible(R.id.facts_hubs_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateStringTyping(hubs, facts.getHubs());
            }
        });

        listener.animateOnceOnVisible(R.id.facts_aircraft_types_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateStringTyping(aircraftTypes, facts.getAircraft_types());
            }
        });

        listener.animateOnceOnVisible(R.id.facts_joined_layout, new OnViewShown() {
            @Override
            public void animate() {
                // getJoined goes into Date(long), so it is read as milliseconds since the epoch
                // and animated against the current time.
                AnimationUtil.animateDate(joined, new Date(), new Date(facts.getJoined()));
            }
        });

        listener.animateOnceOnVisible(R.id.facts_passengers_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateStringTyping(passengers, facts.getPaxcount());
                AnimationUtil.animateShowChildrenInLayout(paxGrid);
            }
        });

        listener.animateOnceOnVisible(R.id.facts_departures_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateNumberCountUp(departures, facts.getDepcount());
                AnimationUtil.animateShowChildrenInLayout(depsGrid);
            }
        });

        listener.animateOnceOnVisible(R.id.facts_country_airport_layout, new OnViewShown() {
            @Override
            public void animate() {
                AnimationUtil.animateNumberCountUp(aircrafts, facts.getAircrafts());
                AnimationUtil.animateNumberCountUp(airports, facts.getAirports());
            }
        });

        // Scroll moves trigger visibility checks; the listener returns false so scrolling itself
        // is unaffected.
        scrollView.setOnTouchListener(listener);

        // view events are sent before View has a chance to adjust its height,
        // so we fire a check operation after postDelayed
        animateVisibleViewsOnLoad(listener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view is created, when scrollView is still null; then the
        // check is left to the layout pass set up in onMemberData. The 400 ms delay gives the
        // blocks time to take their positions.
        super.setUserVisibleHint(isVisibleToUser);

        // onCreateView isn't called when the fragment isn't visible
        // which makes the scrollView field not being looked up
        if(isVisibleToUser && scrollView != null) {

            // layouts aren't positioned yet, wait a bit before looking up their coordinates
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.check(scrollView);
                }
            }, 400);
        }
    }

    /**
     * Registers a one-shot global layout listener that removes itself on the first layout pass,
     * then checks visibility 200 ms later so that blocks already on screen animate without any
     * scrolling. Before Jelly Bean only the older removal method exists, hence the version check.
     */
    private void animateVisibleViewsOnLoad(final AnimateOnceOnVisible listener) {
        @SuppressWarnings("deprecation")
        final ViewTreeObserver.OnGlobalLayoutListener victim = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.check(scrollView);
                    }
                }, 200);
            }
        };

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(victim);
    }


    /**
     * Maps block layout ids to their animations and runs each animation once, the first time its
     * block is at least 70% visible.
     */
    private class AnimateOnceOnVisible implements View.OnTouchListener {

        @SuppressLint("UseSparseArrays")
        private final HashMap<Integer, OnViewShown> animations = new HashMap<>();

        public void animateOnceOnVisible(int parentRes, OnViewShown callback) {
            animations.put(parentRes, callback);
        }

        /**
         * Removing through the iterator drops finished entries during the loop without a
         * ConcurrentModificationException; blocks that are not visible stay for later checks.
         */
        public void check(View scrollView) {
            Iterator<Map.Entry<Integer, OnViewShown>> it = animations.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<Integer, OnViewShown> item = it.next();
                View itemView = getView().findViewById(item.getKey());

                if (isVisible(scrollView, itemView)) {
                    item.getValue().animate();
                    it.remove();
                }
            }
        }

        /**
         * Takes the scroll view's bounds from its hit rect and falls back to its drawing rect when
         * top and bottom are both zero. getLocalVisibleRect then fills the rect with the visible
         * part of the item in the item's own coordinates and returns false when none of it is
         * visible. For example, a 200 px block needs at least 140 px showing.
         */
        private boolean isVisible(View scrollView, View itemView) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            if (scrollBounds.bottom == 0 && scrollBounds.top == 0)
            {
                scrollView.getDrawingRect(scrollBounds);
            }

            // only trigger animation if view is at least 70% visible
            return (itemView.getLocalVisibleRect(scrollBounds) && scrollBounds.height() >= (itemView.getHeight() * 0.7));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only move events trigger a check; returning false leaves the touch to the scroll
            // view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    this.check(scrollView);
            }
            return false;
        }
    }
}
