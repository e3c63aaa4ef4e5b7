package com.telletra.navigator.fragment;

import android.os.Bundle;

import com.telletra.navigator.util.URLUtil;
import com.telletra.navigator.web.WebUtil;

/**
 * The lounge information page of the portal (URLUtil.PATH_LOUNGE_INFO) beside the lounge search.
 */
public class LoungeInfoFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            setArguments(WebUtil.getLoadBundle(URLUtil.PATH_LOUNGE_INFO, null));
        }
    }
}
