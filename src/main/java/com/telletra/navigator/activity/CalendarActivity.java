/*
 * Hosts a CalendarFragment in the layout_calendar container and adds a new one only when none is
 * present, so a fragment restored after recreation is reused rather than added twice.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.telletra.navigator.R;
import com.telletra.navigator.fragment.CalendarFragment;

public class CalendarActivity extends BaseActivity {

	private CalendarFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		fragment = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.layout_calendar);
		if (fragment == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = new CalendarFragment();
			ft.add(R.id.layout_calendar, fragment);
			ft.commit();
		}
	}
}
