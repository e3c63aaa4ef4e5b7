package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.navigator.R;

/**
 * A web page tab that fills its space, without the padding of WebViewFragment's layout.
 */
public class WebViewUnpaddedFragment extends WebViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_unpadded, container, false);
        initView(view, savedInstanceState);
        return view;
    }
}
