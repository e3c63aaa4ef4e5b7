/*
 * Keeps a list of titled fragments in TabsAdapter, shows them in the pager, and keeps a strip of
 * clickable labels in step with the current page. Call order: setupTabs finds the views and
 * attaches the adapter, then addTab or addWebViewTab appends each fragment, then updateTabLabels
 * rebuilds the labels. The page-change listener and the label clicks both go through
 * selectTabLabel, so selection matches either way. removeTab drops a fragment and redraws the
 * labels, which also schedules onTabsAdded again.
 */
package com.telletra.navigator.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telletra.navigator.R;
import com.telletra.navigator.fragment.WebViewFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: a row of tab labels (android.R.id.tabs) over a ViewPager (R.id.pager). A
 * subclass calls setupTabs, adds its tabs, then updateTabLabels, which draws the labels; once the
 * pager has laid out its tab fragments, onTabsAdded is called. The tab fragments are made when they
 * are added, so getFragmentAt gives them at once.
 */
public abstract class BaseTabsActivity extends BaseActivity {

    protected TabsAdapter mTabsAdapter;
    protected ViewPager mViewPager;
    private ViewGroup tabsContainer;
    private boolean isHome;

    protected void setupTabs(int numTabs) {
        tabsContainer = (ViewGroup) findViewById(android.R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With numTabs equal to the tabs added, the pager keeps every page alive while swiping; 1
        // is the floor the pager accepts.
        mViewPager.setOffscreenPageLimit(Math.max(1, numTabs));
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTabLabel(position);
            }
        });
    }

    protected void addTab(String title, Class<? extends Fragment> clazz) {
        // mTabsAdapter exists only after setupTabs, so this must be called after it.
        mTabsAdapter.add(title, Fragment.instantiate(this, clazz.getName()));
    }

    /**
     * A web page tab; the bundle is the one WebUtil.getLoadBundle makes.
     */
    protected void addWebViewTab(String title, Bundle loadBundle) {
        mTabsAdapter.add(title, Fragment.instantiate(this, WebViewFragment.class.getName(), loadBundle));
    }

    /**
     * Draws one label per tab; the home screen's labels are light on its dark tab strip.
     */
    protected void updateTabLabels(boolean isHome) {
        this.isHome = isHome;
        // The layout may lack android.R.id.tabs; then no labels are drawn, but onTabsAdded below
        // still runs, with null.
        if (tabsContainer != null) {
            tabsContainer.removeAllViews();
            for (int i = 0; i < mTabsAdapter.getCount(); i++) {
                // Copied to a final local so each click listener keeps its own index.
                final int position = i;
                TextView label = new TextView(this);
                label.setText(mTabsAdapter.getPageTitle(i));
                label.setGravity(Gravity.CENTER);
                label.setPadding(8, 24, 8, 24);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position, true);
                    }
                });
                // Zero width with weight 1 splits the strip evenly among the labels.
                tabsContainer.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            selectTabLabel(mViewPager.getCurrentItem());
        }
        // The pager makes the tab fragments in its first layout; onTabsAdded waits for that.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the callback runs once per updateTabLabels call and not on
                // every later layout.
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onTabsAdded(tabsContainer);
            }
        });
    }

    private void selectTabLabel(int position) {
        if (tabsContainer == null) return;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast assumes the strip holds only the labels added in updateTabLabels.
            TextView label = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            label.setSelected(selected);
            // The selected color wins over the home color, so a selected label looks the same on
            // either screen.
            label.setTextColor(getResources().getColor(selected ? R.color.oldui_tab_selected
                    : isHome ? R.color.oldui_tab_home : R.color.oldui_tab));
            label.setBackgroundResource(selected ? R.color.oldui_tab_selected_bg : android.R.color.transparent);
        }
    }

    /**
     * Called once the tabs and their labels exist.
     */
    public void onTabsAdded(ViewGroup tabsContainer) {
    }

    /**
     * Puts the picture of a raw resource behind the tabs.
     */
    protected void setTabBackground(int rawRes) {
        InputStream in = getResources().openRawResource(rawRes);
        try {
            mViewPager.setBackground(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeStream(in)));
        } finally {
            try {
                // Runs whether or not decoding succeeded; a failure to close is ignored.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public class TabsAdapter extends FragmentPagerAdapter {
        private final List<String> titles = new ArrayList<>();
        private final List<Fragment> fragments = new ArrayList<>();

        TabsAdapter(FragmentManager fm) {
            // Only the visible tab's fragment is moved to the resumed state; the others stay
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void add(String title, Fragment fragment) {
            titles.add(title);
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        public void removeTab(int position) {
            titles.remove(position);
            fragments.remove(position);
            notifyDataSetChanged();
            // Redraws the labels for the shortened list, keeping the current home setting.
            updateTabLabels(isHome);
        }

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags the fragments it attaches with this id. Tying the id to
            // the fragment object rather than its position keeps each fragment's id the same after
            // an earlier tab is removed.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int index = fragments.indexOf(object);
            // A removed fragment is no longer in the list, so POSITION_NONE makes the pager drop
            // its page; every other fragment reports its current index.
            return index < 0 ? POSITION_NONE : index;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
