/*
 * Shows an about screen with organization, FAQ and legal tabs, all filled from a single
 * star-details request. onCreate picks the layout, treats the presence of left_panel as the wide
 * layout, and adds the tabs. Once the tabs are attached, setup shows a progress indicator, fetches
 * the details and passes the result to the header, organization and, in the wide layout, contact
 * fragments. The same result supplies the URLs for the FAQ and legal web views. The tab order in
 * initTabs has to match the positions used by the fragment getters.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.StarDetail;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.fragment.MemberAboutContactFragment;
import com.telletra.navigator.fragment.MemberAboutFragment;
import com.telletra.navigator.fragment.WebViewFragment;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.web.WebUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutUsActivity extends BaseTabsActivity {

    private StarServiceHandler service;
    private View leftView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_star);

        // This is non-null only in layouts that contain left_panel, and isWideViewPort decides the
        // layout from that alone.
        leftView = findViewById(R.id.left_panel);

        setHeader(R.string.about);

        service = new StarServiceHandler(this);
        initTabs();
    }

    @Override
    public void onTabsAdded(ViewGroup container) {
        super.onTabsAdded(container);
        // The request starts only after the tabs are attached, so the tab fragments looked up by
        // position in the success callback can exist by then.
        setup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_about_us);
    }

    private void setup() {

        Progress.show(this);

        service.getStarDetails(this, new Callback<StarDetail>() {
            @Override
            public void success(StarDetail data, Response response) {

                // Each target is null-checked because a fragment can be missing from the current
                // layout or not created yet; a missing one is simply skipped.
                OnMemberDetails headerFragment = getHeaderFragment();
                if (headerFragment != null) {
                    headerFragment.onMemberData(data);
                }

                OnMemberDetails aboutFragment = getAboutFragment();
                if (aboutFragment != null) {
                    aboutFragment.onMemberData(data);
                }

                WebViewFragment faqFragment = getFaqFragment();
                if (faqFragment != null) {
                    faqFragment.loadUrl(WebUtil.getLoadBundle(data.getFaq().getUrl(), null));
                }

                WebViewFragment legalFragment = getLegalFragment();
                if (legalFragment != null) {
                    legalFragment.loadUrl(WebUtil.getLoadBundle(data.getLegal().getUrl(), null));
                }

                OnMemberDetails contactFragment = getContactFragment();
                // Contact data goes to the separate contact fragment only in the wide layout; in
                // the narrow layout the organization tab is a MemberAboutContactFragment.
                if (isWideViewPort() && contactFragment != null) {
                    contactFragment.onMemberData(data);
                }

                Progress.hide();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure no fragment is updated; the error goes to the shared Retrofit failure
                // handler.
                IOUtil.handleRetrofitFailure(error, AboutUsActivity.this);
            }
        });
    }

    public boolean isWideViewPort() {
        return leftView != null;
    }


    private void initTabs() {

        // The count of 3 matches the three addTab calls that follow.
        setupTabs(3);
        if (isWideViewPort()) {
            addTab(getString(R.string.organization), MemberAboutFragment.class);
        } else {
            addTab(getString(R.string.organization), MemberAboutContactFragment.class);
        }
        // The FAQ and legal tabs both use WebViewNestedFragment; the getters tell them apart only
        // by tab position.
        addTab(getString(R.string.faq), com.telletra.navigator.fragment.WebViewNestedFragment.class);
        addTab(getString(R.string.legal), com.telletra.navigator.fragment.WebViewNestedFragment.class);

        updateTabLabels(false);
    }

    private OnMemberDetails getHeaderFragment() {
        return (OnMemberDetails) getSupportFragmentManager().findFragmentById(R.id.fragment_members_header);
    }

    private OnMemberDetails getContactFragment() {
        return (OnMemberDetails) getSupportFragmentManager().findFragmentById(R.id.fragment_members_contact);
    }

    private OnMemberDetails getAboutFragment() {
        // Positions 0, 1 and 2 follow the addTab order in initTabs, so reordering or inserting
        // tabs there means changing these indexes.
        return (OnMemberDetails) mTabsAdapter.getFragmentAt(0);
    }

    private WebViewFragment getFaqFragment() {
        return (WebViewFragment) mTabsAdapter.getFragmentAt(1);
    }

    private WebViewFragment getLegalFragment() {
        return (WebViewFragment) mTabsAdapter.getFragmentAt(2);
    }
}
