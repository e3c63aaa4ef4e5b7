package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;

/**
 * A web page tab inside a NestedScrollView, so that it scrolls with the screen around it.
 */
public class WebViewNestedFragment extends WebViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_nestedscroll, container, false);
        initView(view, savedInstanceState);
        return view;
    }
}
