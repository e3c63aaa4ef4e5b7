/*
 * Shows the network's headline, about text and benefit. Once the view exists it loads the network
 * facts from StarServiceHandler and, in the narrow layout, hands them to a nested
 * NetworkFactsFragment. Lifecycle order matters: onAttach creates the service and picks up an
 * optional Listener, and onCreateView binds the views. After that, onViewCreated applies the
 * narrow layout before starting the request. The about text is either fully expanded or cropped
 * with more/less arrows, depending on viewport width and tablet size.
 */
package com.telletra.navigator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.NetworkFacts;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.data.AirlineData;
import com.telletra.navigator.model.BenefitItem;
import com.telletra.navigator.util.IOUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetworkAboutFragment extends BaseFragment 
{
	private StarServiceHandler service;
	
	private View moreButton;
	private View lessButton;
	private View factsLayout;
	private View topDivider;
	private TextView about_text;
	private TextView title;
	
	private static final int MAX_LINES_WHEN_COLLAPSED = 3;
	/**
	 * Set by initLayout. onViewCreated sets it to false, so the initial true lasts only until
	 * then.
	 */
	private boolean isWideViewport = true;
	private NetworkFactsFragment factsFragment;
	
	private Listener listener = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_network_about, container, false);
		moreButton = view.findViewById(R.id.arrow_more);
		lessButton = view.findViewById(R.id.arrow_less);
		factsLayout = view.findViewById(R.id.layout_network_facts);
		about_text = (TextView)view.findViewById(R.id.about_text);
		title = (TextView)view.findViewById(R.id.network_title);
		topDivider = view.findViewById(R.id.divider_top);
		
		BenefitItem item = AirlineData.getNetworkBenefit(getActivity());
		if(item != null)
		{
			((TextView)view.findViewById(R.id.benefit_link)).setText(item.getName());
			((TextView)view.findViewById(R.id.benefit_text)).setText(item.getText());
		}
			
		return view;		
	}
	
	
	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initLayout(false);
		loadNetworkFacts();
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		service = new StarServiceHandler(activity);
		
		// A host that does not implement Listener leaves this null, and taps on the advocate box
		// are then ignored.
		if(activity instanceof Listener)
			listener = (Listener)activity;
	}
	
	/**
	 * The wide layout hides the facts area and its divider. The narrow layout shows them and
	 * attaches a new NetworkFactsFragment into the facts container. Text is fully expanded when
	 * the layout is wide or the device is a huge tablet.
	 */
	public void initLayout(boolean isWideViewPort)
	{
		this.isWideViewport = isWideViewPort;
		setTextVisibility(isWideViewPort || IOUtil.isHugeTablet(getActivity()));
		if(isWideViewPort)
		{
			factsLayout.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
		}
		else
		{
			factsLayout.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.VISIBLE);
			addFactsFragment();
		}
	}

	
	/**
	 * Skipped when the fragment is detached or has no view, so a late callback does not touch views. getView()
	 * must be non-null here.
	 */
	public void setData(final NetworkFacts facts)
	{
		if(getActivity() != null && getView() != null)
		{
			title.setText(facts.getHeadline());
			about_text.setText(facts.getInfo_text());
		
			// Reapplies the crop rule so that new text starts collapsed again, unless the layout
			// expands it.
			setTextVisibility(isWideViewport || IOUtil.isHugeTablet(getActivity()));
			getView().findViewById(R.id.advocate_box).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onNetworkAdvocateClicked(facts.getAdvocate_teaser_url());
				}
			});
			// In the wide layout the facts area is hidden, so the child fragment is not given the
			// data.
			if(!isWideViewport && factsFragment != null)
				factsFragment.init(facts);
		}
	}
	
	
	private void addFactsFragment()
	{
		factsFragment = new NetworkFactsFragment();
		addChildFragment(R.id.layout_network_facts, factsFragment);
	}
	
	private void setTextVisibility(boolean expandAllText)
	{
		// In collapsed mode the text is cut to MAX_LINES_WHEN_COLLAPSED lines with an ending
		// ellipsis. The two arrows then switch between states, each hiding itself and showing the
		// other.
		if(!expandAllText) //use smart cropping
		{
			collapseAllText();
			
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expandAllText();
				}
			});
			lessButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collapseAllText();
				}
			});
		}
		else
		{
				// Expanded mode also hides the less arrow, so here the text cannot be collapsed.
				expandAllText();
				lessButton.setVisibility(View.GONE);
		}
	}

	private void expandAllText() {
		moreButton.setVisibility(View.GONE);
		lessButton.setVisibility(View.VISIBLE);
		// Integer.MAX_VALUE lifts the line limit, and null ellipsize removes the ellipsis that
		// collapseAllText set.
		about_text.setMaxLines(Integer.MAX_VALUE);
		about_text.setEllipsize(null);
	}
	
	private void collapseAllText() {
		moreButton.setVisibility(View.VISIBLE);
		lessButton.setVisibility(View.GONE);
		about_text.setMaxLines(MAX_LINES_WHEN_COLLAPSED);
		about_text.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	
	/**
	 * Progress.hide is called on success and on failure.
	 */
	private void loadNetworkFacts()
	{
		// Runs from onViewCreated, after onAttach has already created the service.
		Progress.show(getActivity());
		service.getStarNetworkFacts(getActivity(), new Callback<NetworkFacts>() {
			@Override
			public void success(NetworkFacts facts, Response response) {
				Progress.hide();
				setData(facts);
			}
			@Override
			public void failure(RetrofitError error) {
				Progress.hide();
				IOUtil.handleRetrofitFailure(error, getActivity());
			}
		});
	}

	/**
	 * Optional callback a host activity implements to handle a tap on the advocate box.
	 */
	public interface Listener {
		public void onNetworkAdvocateClicked(String url);
	}
	
}
