/*
 * Shows a member's header banner, logo and social-media link icons once member details arrive
 * through onMemberData. onCreateView must run first, because it binds the image views and gets the
 * shared ImageLoader that onMemberData uses. The banner and logo load asynchronously. Each link
 * icon is either shown with a handler that opens its URL, or hidden.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.MemberDetail;
import com.telletra.navigator.listener.OnMemberDetails;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;

public class MemberDetailsHeaderFragment extends BaseFragment implements OnMemberDetails
{
	private ImageView headerImage;
	private ImageView logoImage;
	private ImageView fbImage;
	private ImageView twitterImage;
	private ImageView youtubeImage;
	
	/**
	 * Taken in onCreateView from the image library's process-wide singleton.
	 */
	private ImageLoader imageLoader;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_member_header, container, false);

		headerImage = (ImageView)view.findViewById(R.id.member_header);
		logoImage = (ImageView)view.findViewById(R.id.member_logo);
		fbImage = (ImageView) view.findViewById(R.id.member_facebook);
		twitterImage = (ImageView) view.findViewById(R.id.member_twitter);
		youtubeImage = (ImageView) view.findViewById(R.id.member_youtube);
		
		imageLoader = ImageLoader.getInstance();
		
		return view;
	}

	@Override
	public void onMemberData(MemberDetail details) {
		// A null reference leaves the image view as it was instead of clearing it.
		if(details.getHeader_ref() != null)
			imageLoader.displayImage(details.getHeader_ref(), headerImage);
		if(details.getLogo_ref() != null)
			imageLoader.displayImage(details.getLogo_ref(), logoImage);
		
		// On narrow phones all three social icons are hidden, whatever URLs the member has.
		if(!IOUtil.isNarrowPhone(getActivity()))
		{
			initImageLink(details.getTwitter_url(), twitterImage);
			initImageLink(details.getFacebook_url(), fbImage);
			initImageLink(details.getYoutube_channel_url(), youtubeImage);	
		}
		else
		{
			twitterImage.setVisibility(View.GONE);
			fbImage.setVisibility(View.GONE);
			youtubeImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the icon and attaches an external-link handler only when url is non-null and
	 * non-empty. Otherwise GONE removes the icon from the layout, so a missing link leaves no gap.
	 */
	private void initImageLink(String url, ImageView image)
	{
		if(url != null && !url.isEmpty())
		{
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(IntentUtil.getExternalLinkHandler(url, getActivity().getBaseContext()));
		}
		else
			image.setVisibility(View.GONE);
	}

}
