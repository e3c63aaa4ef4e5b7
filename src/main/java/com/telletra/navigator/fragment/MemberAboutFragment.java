/*
 * Shows only the member's about text, without the contact section, by clearing the flag before the
 * parent class builds its view.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MemberAboutFragment extends MemberAboutContactFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addContactFragment = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
