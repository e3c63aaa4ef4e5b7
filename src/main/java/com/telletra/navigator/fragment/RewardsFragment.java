/*
 * Shows three collapsible how-to sections in which opening one closes the others, plus links whose
 * taps are forwarded to the hosting activity. onCreateView puts the three section checkboxes in
 * toggles. Checking any one of them calls toggleExpandable, which unchecks the rest, and their own
 * listeners hide their content. Link taps reach the Listener found in onAttach and are dropped if
 * the host does not implement it.
 */
package com.telletra.navigator.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telletra.navigator.R;

import java.util.ArrayList;

public class RewardsFragment extends BaseFragment {
	private Listener listener;
	/**
	 * Refilled with the checkboxes of each new view in onCreateView. The initial capacity of 3
	 * matches the three sections added there.
	 */
	private ArrayList<CheckBox> toggles = new ArrayList<CheckBox>(3);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rewards, container, false);

		final CheckBox earnExpand = (CheckBox) view.findViewById(R.id.how_to_earn_expand_checkbox);
		final CheckBox redeemExpand = (CheckBox) view.findViewById(R.id.how_to_redeem_expand_checkbox);
		final CheckBox upgradeExpand = (CheckBox) view.findViewById(R.id.how_to_upgrade_expand_checkbox);
		final View earnContent = view.findViewById(R.id.how_to_earn_content);
		final View redeemContent = view.findViewById(R.id.how_to_redeem_content);
		final View upgradeContent = view.findViewById(R.id.how_to_upgrade_content);

		toggles.clear();
		toggles.add(earnExpand);
		toggles.add(redeemExpand);
		toggles.add(upgradeExpand);

		// LayoutTransition needs API level 11, and scroll_container must supply one from the
		// layout. Both disappearing animations start 200 ms late, which equals their duration.
		if (Build.VERSION.SDK_INT >= 11) {
			ViewGroup container2 = (ViewGroup) view.findViewById(R.id.scroll_container);
			LayoutTransition layoutTransition = container2.getLayoutTransition();
			layoutTransition.setDuration(200);
			layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 200);
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 200);
		}

		earnExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Only a check closes the other sections. An uncheck, whether tapped or caused by
				// toggleExpandable, just hides this section's content.
				if (b) {
					toggleExpandable(compoundButton);
					earnContent.setVisibility(View.VISIBLE);
				} else {
					earnContent.setVisibility(View.GONE);
				}
			}
		});

		redeemExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					toggleExpandable(compoundButton);
					redeemContent.setVisibility(View.VISIBLE);
				} else {
					redeemContent.setVisibility(View.GONE);
				}
			}
		});

		upgradeExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					toggleExpandable(compoundButton);
					upgradeContent.setVisibility(View.VISIBLE);
				} else {
					upgradeContent.setVisibility(View.GONE);
				}
			}
		});

		// Title taps toggle the checkbox, so they go through the same checked listener as a tap on
		// the box.
		view.findViewById(R.id.how_to_earn_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				earnExpand.toggle();
			}
		});

		view.findViewById(R.id.how_to_redeem_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				redeemExpand.toggle();
			}
		});

		view.findViewById(R.id.how_to_upgrade_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				upgradeExpand.toggle();
			}
		});

		// One listener object serves both ffp links, so a tap on either one reports onFFPClicked.
		View.OnClickListener ffpLinkClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onFFPClicked();
				}
			}
		};

		view.findViewById(R.id.ffp_link1).setOnClickListener(ffpLinkClickListener);
		view.findViewById(R.id.ffp_link2).setOnClickListener(ffpLinkClickListener);

		view.findViewById(R.id.upgrade_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onUpgradeClicked();
				}
			}
		});

		view.findViewById(R.id.advocate_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRewardsAdvocateClicked();
				}
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement Listener, listener stays null and every link tap is
		// ignored.
		if (activity instanceof Listener) {
			listener = (Listener) activity;
		}
	}

	/**
	 * Example: with redeem open, checking earn unchecks redeem and upgrade. Redeem's listener
	 * hides its content, while upgrade was already unchecked, so nothing changes there.
	 */
	private void toggleExpandable(CompoundButton button) {
		for (CheckBox b : toggles) {
			if (!b.equals(button)) {
				b.setChecked(false);
			}
		}
	}

	/**
	 * Implemented by the host activity to handle the link taps; each callback is called with no
	 * arguments.
	 */
	public interface Listener {
		void onFFPClicked();
		void onUpgradeClicked();
		void onRewardsAdvocateClicked();
	}
}
