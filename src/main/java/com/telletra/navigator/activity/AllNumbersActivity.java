/*
 * Shows the list of all international numbers by hosting one AllNumbersFragment in the
 * layout_numbers container, and keeps the field pointing at whichever instance is on screen,
 * whether newly added or restored.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.telletra.navigator.R;
import com.telletra.navigator.fragment.AllNumbersFragment;

public class AllNumbersActivity extends BaseActivity {

    private AllNumbersFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_contacts);

        setHeader(R.string.all_international_numbers);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = new AllNumbersFragment();

            // A new fragment instance is added only on first creation; a restored one is reused.
            ft.add(R.id.layout_numbers, fragment);
            ft.commit();
        } else {
            fragment = (AllNumbersFragment) getSupportFragmentManager().findFragmentById(R.id.layout_numbers);
        }
    }
}
