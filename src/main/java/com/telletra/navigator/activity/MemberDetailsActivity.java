/*
 * Member details screen with three tabs: facts, about and media. It fetches one member's details,
 * using the code from the "member" intent extra. The result goes to the header fragment, the tab
 * fragments and, in the wide layout, the contact fragment. The request starts from onTabsAdded, so
 * the tab fragments exist by the time it returns. A member without a media URL loses the media
 * tab.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.fragment.MemberAboutContactFragment;
import com.telletra.navigator.fragment.MemberAboutFragment;
import com.telletra.navigator.fragment.MemberDetailsFactsFragment;
import com.telletra.navigator.fragment.WebViewMediaPageFragment;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.util.IOUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberDetailsActivity extends BaseTabsActivity {
    
    private StarServiceHandler service;
    /**
     * A non-null left panel marks the wide layout.
     */
    private View leftView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_member_details);
        leftView = findViewById(R.id.left_panel);
        
        initTabs();
    }
    
    @Override
    public void onTabsAdded(ViewGroup tabsContainer) {
        super.onTabsAdded(tabsContainer);
        setup();
    }
    
    private void setup() {
        service = new StarServiceHandler(this);

        // Expects the starting intent to carry extras; a missing "member" entry leaves the code
        // null.
        String memberCode = getIntent().getExtras().getString("member");
        
        // The indicator is hidden at the start of success, even when the member or header is
        // missing.
        Progress.show(this);
        
        service.getMemberDetails(this, memberCode, new retrofit.Callback<MemberDetail>() {

            @Override
            public void success(MemberDetail member, Response response) {
                Progress.hide();
                
                OnMemberDetails headerFragment = getHeaderFragment();
                
                // If either is null, the progress is hidden and no fragment is updated.
                if (member != null && headerFragment != null) {                    
                    setHeader(member.getName());
                    headerFragment.onMemberData(member);

                    // Indices 0, 1 and 2 in the getters follow the order in which initTabs adds
                    // the tabs.
                    getFactsFragment().onMemberData(member);
                    getAboutFragment().onMemberData(member);
                    
                    if (member.getMedia_url() == null) {
                        // The media fragment is reached by index 2, so it has to be updated before
                        // removeMediaTab takes that tab out.
                        getMediaFragment().setProgressVisibility(false);
                        removeMediaTab();
                    } else
                        getMediaFragment().onMemberData(member);
                    
                    if (isWideViewPort()) {
                        // Only the wide layout has a separate contact pane; the narrow layout
                        // shows contact details in the about tab.
                        getContactFragment().onMemberData(member);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                IOUtil.handleRetrofitFailure(error, MemberDetailsActivity.this);
            }
        });
    }

    private void removeMediaTab() {
        // Index 2 is the media tab, the third tab added in initTabs.
        mTabsAdapter.removeTab(2);
    }
    
    public boolean isWideViewPort() {
        return leftView != null;
    }
    
    private void initTabs() {
        setupTabs(3);
        addTab(getString(R.string.facts_and_figures), MemberDetailsFactsFragment.class);
        
        if (isWideViewPort()) {
            addTab(getString(R.string.about), MemberAboutFragment.class);
        } else { // narrow viewport has no separate contact panel, so combine contact and about
            addTab(getString(R.string.about), MemberAboutContactFragment.class);
        }
        
        addTab(getString(R.string.media), WebViewMediaPageFragment.class);
        
        boolean isHome = false;
        updateTabLabels(isHome);
    }
    
    private OnMemberDetails getHeaderFragment() {
        return (OnMemberDetails) getSupportFragmentManager().findFragmentById(R.id.fragment_members_header);
    }
    
    private OnMemberDetails getContactFragment() {
        return (OnMemberDetails) getSupportFragmentManager().findFragmentById(R.id.fragment_members_contact);
    }
    
    private OnMemberDetails getFactsFragment() {
        return (OnMemberDetails) mTabsAdapter.getFragmentAt(0);
    }
    
    private OnMemberDetails getAboutFragment() {
        return (OnMemberDetails) mTabsAdapter.getFragmentAt(1);
    }
    
    private WebViewMediaPageFragment getMediaFragment() {
        return (WebViewMediaPageFragment) mTabsAdapter.getFragmentAt(2);
    }
}
