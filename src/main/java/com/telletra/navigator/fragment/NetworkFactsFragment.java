/*
 * Shows network statistics as count-up numbers and as rows of passenger and flight icons. Facts
 * can arrive before the fragment is attached. In that case init stores them, and onCreateView
 * replays them once the views are bound.
 */
package com.telletra.navigator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.NetworkFacts;
import com.telletra.navigator.component.FlowLayout;
import com.telletra.navigator.util.AnimationUtil;

public class NetworkFactsFragment extends BaseFragment
{
	private TextView destinations;
	private TextView destination_countries;
	private TextView members;
	private TextView pax;
	private TextView flights;
	private FlowLayout paxGrid;
	private FlowLayout flightsGrid;
	
	/**
	 * Holds facts that arrived before attachment. onCreateView passes it to init, and it stays
	 * null if nothing came early.
	 */
	private NetworkFacts showFactsOnLoad = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_network_facts, container, false);

		destinations = (TextView)view.findViewById(R.id.facts_destinations);
		destination_countries = (TextView)view.findViewById(R.id.facts_destination_countries);
		members = (TextView)view.findViewById(R.id.facts_members);
		pax = (TextView)view.findViewById(R.id.facts_pax);
		flights = (TextView)view.findViewById(R.id.facts_flights);
		paxGrid = (FlowLayout)view.findViewById(R.id.grid_pax);
		flightsGrid = (FlowLayout)view.findViewById(R.id.grid_flights);		
		
		init(showFactsOnLoad);
				
		return view;
	}
	
	public void init(NetworkFacts facts)
	{
		// getActivity() is null before attachment, so the facts are kept for onCreateView instead
		// of being drawn.
		if(getActivity() == null)
		{
			showFactsOnLoad = facts;
		}
		else if(facts != null)
		{
			// One passenger icon per 100,000 daily passengers and one flight icon per 1,000 daily
			// flights, truncated. For example, 2,650,000 passengers gives 26 icons and 18,500
			// flights gives 18.
			int paxIconCount = (int)(facts.getPassengersPerDay() / 100000);
			int depsIconCount = (int)(facts.getFlightsPerDay() / 1000);
			
			addChildren(paxGrid, R.layout.stat_passenger, paxIconCount);
			addChildren(flightsGrid, R.layout.stat_flight, depsIconCount);
			
			// The icons are added before the animations start, so the reveal animations have
			// children to show.
			AnimationUtil.animateNumberCountUp(destinations, facts.getDestinations());
			AnimationUtil.animateNumberCountUp(pax, facts.getPassengersPerDay());
			AnimationUtil.animateShowChildrenInLayout(paxGrid);
			AnimationUtil.animateNumberCountUp(flights, facts.getFlightsPerDay());
			AnimationUtil.animateShowChildrenInLayout(flightsGrid);
			AnimationUtil.animateNumberCountUp(destination_countries, facts.getDestination_countries());
			AnimationUtil.animateNumberCountUp(members, facts.getMembercount());
		}
	}

}
