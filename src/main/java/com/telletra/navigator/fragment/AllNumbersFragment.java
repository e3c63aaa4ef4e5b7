/*
 * Dialog listing the contact numbers last stored in the app cache, shown without a title bar and
 * closed by a touch outside it. It extends DialogFragment instead of BaseFragment, so it reads the
 * app cache through its host activity.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.telletra.navigator.R;
import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.BaseActivity;
import com.telletra.navigator.activity.api.model.MemberContact;
import com.telletra.navigator.adapter.ContactNumbersAdapter;

import java.util.List;

public class AllNumbersFragment extends DialogFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_contacts, container, false);
		// getDialog is null when the fragment is added as an ordinary view rather than shown as a
		// dialog.
		if(getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().setCanceledOnTouchOutside(true);
		}
		ListView listView = (ListView) view.findViewById(R.id.listview);
		
		List<MemberContact> contacts = getAppCache().getLastContacts();
		listView.setAdapter(new ContactNumbersAdapter(getActivity(), contacts));
		
		return view;
	}

	/**
	 * Returns null when the fragment has no activity; the cast requires the host to be a
	 * BaseActivity.
	 */
	protected TelleTraApp.AppCache getAppCache() {
		BaseActivity base = (BaseActivity)getActivity();
		return base != null ? base.getAppCache() : null;
	}
}
