/*
 * Shows members in a sticky-header grid grouped by category. Each cell holds the member's name and
 * light logo, and tapping it opens that member's details. Header ids and header text both come
 * from the item's category, so consecutive members of one category sit under one header. Cells and
 * headers reuse recycled views through holders kept in their tags.
 */
package com.telletra.navigator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.R;
import com.telletra.navigator.model.MemberItem;
import com.telletra.navigator.util.IntentUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;

import java.util.List;

public class MemberCategoryAdapter<T extends MemberItem> extends StickyGridHeadersSimpleArrayAdapter<MemberItem> {
	private final int mHeaderResId;
	private final int mItemResId;

	private final LayoutInflater mInflater;
	private final List<MemberItem> mItems;
	private final Activity context;

	public MemberCategoryAdapter(Activity activity, List<MemberItem> items, int headerResId, int itemResId) {
		super(activity, items, headerResId, itemResId);
		mHeaderResId = headerResId;
		mItemResId = itemResId;
		mItems = items;
		this.context = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public long getHeaderId(int position) {
		MemberItem item = mItems.get(position);
		// Equal category strings give equal hash ids, which groups those members under one header.
		return item.getCategory().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderResId, parent, false);
			holder = new HeaderViewHolder();
			holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		MemberItem item = getItem(position);
		// The header shows the category of the item at this position, which matches the id from
		// getHeaderId.
		holder.textView.setText(item.getCategory());

		return convertView;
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

		final MemberItem item = getItem(position);

		holder.textView.setText(item.getText());
		// The listener is set again on each bind, so a recycled cell opens the member it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startMemberDetails(context, item.getCode());
			}
		});

		// The logo is requested from the shared ImageLoader for this cell's icon view.
		ImageLoader.getInstance().displayImage(item.getLightLogoPath(), holder.icon);
		
		return convertView;
	}

	protected class RegionViewHolder {
		public TextView textView;
		public ImageView icon;
	}

	protected class HeaderViewHolder {
		public TextView textView;
	}
}
