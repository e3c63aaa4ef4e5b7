/*
 * Lists members in a sticky-header grid, either alphabetically or grouped by region, and a
 * checkbox switches between the two. init binds the views and wires the checkbox listener, then
 * forces the unchecked, alphabetical view. Each switch fetches the member list again from
 * StarServiceHandler and sorts it in place. It then swaps in a fresh adapter: a flat MemberAdapter
 * for names, or a MemberCategoryAdapter that also takes a header row layout.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.adapter.MemberAdapter;
import com.telletra.navigator.adapter.MemberCategoryAdapter;
import com.telletra.navigator.model.MemberItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MembersFragment extends BaseFragment
{
	private StickyGridHeadersGridView gridView;
	private CheckBox checkbox;
	
	private StarServiceHandler starServiceHandler;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_members, container, false);

		init(view);
		
		return view;
	}
	
	private void init(View view)
	{
		gridView = (StickyGridHeadersGridView)view.findViewById(R.id.member_grid);
		checkbox = (CheckBox)view.findViewById(R.id.checkbox_members);
		starServiceHandler = new StarServiceHandler(getActivity());
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					showByRegion();
				else
					showAlphabetical();
			}
		});
		
		// Headers scroll with the content instead of pinning to the top.
		gridView.setAreHeadersSticky(false); 
		checkbox.setChecked(false);
		// CompoundButton only notifies its listener when the checked state actually changes. If
		// the box was already unchecked, setChecked(false) shows nothing, so this call fills the
		// grid in either case.
		showAlphabetical();
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Hides the soft keyboard each time the fragment becomes visible to the user.
		if(isVisibleToUser)
			hideKeyboard();
	}
	
	private void showAlphabetical()
	{
		List<MemberItem> members = starServiceHandler.getMembers();
		// Uses MemberItem's natural ordering and reorders the list returned by getMembers in
		// place.
		Collections.sort(members);
		MemberAdapter adapter = new MemberAdapter(getActivity(), members, R.layout.row_member_item);
		gridView.setAdapter(adapter);
	}
	
	private void showByRegion()
	{
		List<MemberItem> members = starServiceHandler.getMembers();
		// sort by category first, then by name
		Collections.sort(members, new Comparator<MemberItem>() {
			@Override
			public int compare(MemberItem item1, MemberItem item2) {
				int res = 0;
				res = item1.getCategory().compareTo(item2.getCategory());
				int nameRes = item1.getText().compareTo(item2.getText());
				// The name comparison runs for every pair but decides only when the categories are
				// equal. For example, two items in the same category order by text, while a
				// smaller category sorts first whatever the names.
				if(res == 0)
					res = nameRes;
				return res;
			}
		});
		// Unlike the alphabetical view, this adapter gets both a header row layout and an item row
		// layout.
		MemberCategoryAdapter<MemberItem> adapter = new MemberCategoryAdapter<MemberItem>(getActivity(), members, R.layout.row_member_header, R.layout.row_member_item);
		gridView.setAdapter(adapter);
	}

}
