/*
 * Shows a member's media page in an unpadded nested-scroll WebView layout, reusing the parent's
 * setup, and loads the media URL as soon as member details arrive through onMemberData.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.web.WebUtil;

public class WebViewMediaPageFragment extends WebViewUnpaddedFragment implements OnMemberDetails {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_unpadded_nestedscroll, container, false);

        initView(view, savedInstanceState);

        return view;
    }

    @Override
    public void onMemberData(MemberDetail details) {
        // WebUtil builds the load bundle from the media URL, with null as its second argument.
        loadUrl(WebUtil.getLoadBundle(details.getMedia_url(), null));
    }
}
