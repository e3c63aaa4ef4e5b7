/*
 * Lists members as rows showing a name and a light logo, and tapping a row opens that member's
 * details by its code. Rows are recycled through a view holder kept in the view's tag.
 */
package com.telletra.navigator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.R;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.util.IntentUtil;

import java.util.List;

public class MemberAdapter extends ArrayAdapter<MemberItem> {
	private final int mItemResId;

	private final LayoutInflater mInflater;
	private final List<MemberItem> mItems;
	private final Activity context;

	public MemberAdapter(Activity activity, List<MemberItem> items, int itemResId) {
		super(activity, itemResId, items);
		mItemResId = itemResId;
		mItems = items;
		this.context = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new RegionViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.member_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.member_image);
			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}

		// Reads from the list passed to the constructor. The click listener is set again on each
		// bind, so a recycled row opens the member it now shows.
		final MemberItem item = mItems.get(position);

		holder.textView.setText(item.getText());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startMemberDetails(context, item.getCode());
			}
		});

		// The logo is requested from the shared ImageLoader instance and bound to this row's icon
		// view, which may be recycled from an earlier item.
		ImageLoader.getInstance().displayImage(item.getLightLogoPath(), holder.icon);
		
		return convertView;
	}

	protected class RegionViewHolder {
		public TextView textView;
		public ImageView icon;
	}
}
