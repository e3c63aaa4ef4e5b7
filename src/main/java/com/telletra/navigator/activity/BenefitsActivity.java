/*
 * Benefits screen. The master pane holds a list fragment, and the chosen benefit page (network,
 * rewards or recognition) goes into the detail pane. Follow-up pages opened from those pages are
 * stacked above it on the fragment back stack. The presence of a divider view selects
 * master-detail mode, which changes how many back stack entries count as the top, who sets the
 * header, and whether back finishes the activity. The TYPE extra of the launching or newest intent
 * picks the first page. syncState runs on each back stack change and on resume to keep the drawer
 * indicator, detail background and header in step with the stack.
 */
package com.telletra.navigator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.fragment.BenefitsFragment;
import com.telletra.navigator.fragment.FFPListFragment;
import com.telletra.navigator.fragment.NetworkAboutFragment;
import com.telletra.navigator.fragment.RecognitionFragment;
import com.telletra.navigator.fragment.RewardsFragment;
import com.telletra.navigator.fragment.WebViewUnpaddedFragment;
import com.telletra.navigator.util.URLUtil;
import com.telletra.navigator.web.WebUtil;

public class BenefitsActivity extends BaseActivity implements
		RewardsFragment.Listener, NetworkAboutFragment.Listener,
		RecognitionFragment.Listener {

	/**
	 * Intent extra key; init acts on the values "recognition", "rewards" and "network" and ignores
	 * any other value.
	 */
	public static final String TYPE = "type";

	private static final String SELECTED_BENEFIT_ID = "selectedBenefitId";

	/**
	 * Last id passed to selectNavigation. It is saved across recreation so onResume can restore
	 * the list highlight in two-pane mode.
	 */
	private int selectedBenefitId;

	/**
	 * Class of the top-level page last pushed in two-pane mode. pushFragment uses it to skip
	 * pushing the same page again.
	 */
	private Class<? extends Fragment> visibleFragmentClazz = null;

	private boolean masterDetailMode;

	private View detailsFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benefits);
		setHeader(R.string.benefits);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_master, new BenefitsFragment())
				.commit();
		// Only the two-pane layout contains the divider view, so its presence decides the mode.
		masterDetailMode = findViewById(R.id.fragment_master_detail_divider) != null;
		detailsFrame = findViewById(R.id.fragment_detail);

		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						syncState();
					}
				});

		// A fresh start picks the page from the intent. After recreation the fragment manager
		// restores the stack itself, but in two-pane mode an empty stack would leave the detail
		// pane blank, so a page is pushed again.
		if (savedInstanceState == null) {
			init();
		} else {
			selectedBenefitId = savedInstanceState
					.getInt(SELECTED_BENEFIT_ID);
			if (masterDetailMode
					&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
				init();
			}
		}
	}

	public void syncState() {
		if (mDrawerToggle != null) {
			boolean setDrawerIndicatorEnabled;
			// Up is possible: the drawer indicator is turned off so the home icon acts as up
			// instead of opening the drawer.
			if (canGoUp()) {
				setDrawerIndicatorEnabled = false;
			} else {
				setDrawerIndicatorEnabled = true;
			}
			mDrawerToggle.setDrawerIndicatorEnabled(setDrawerIndicatorEnabled);
		}
		if (!canGoUp()) {
			// A colour value of 0 is fully transparent, so the detail frame shows what is behind
			// it when at the top level.
			detailsFrame.setBackgroundColor(0);
		} else {
			detailsFrame.setBackgroundColor(Color.WHITE);
		}
		// In single-pane mode the header comes from the top back stack entry's breadcrumb title.
		// Otherwise it stays on the benefits title.
		if (!masterDetailMode
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry entry = getSupportFragmentManager()
					.getBackStackEntryAt(
							getSupportFragmentManager().getBackStackEntryCount() - 1);
			if (entry != null) {
				setHeader(entry.getBreadCrumbTitleRes());
			}
		} else {
			setHeader(R.string.benefits);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BenefitsFragment fragment = getBenefitsFragment();
		if (masterDetailMode && fragment != null) {
			fragment.setSelected(selectedBenefitId);
		}
		syncState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets init read the new TYPE extra.
		setIntent(intent);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SELECTED_BENEFIT_ID, selectedBenefitId);
	}

	@Override
	public void setWebHeader(String url) {
		// In two-pane mode the header stays on the benefits title instead of the web page's text.
		if (masterDetailMode) {
			return;
		}
		setHeader(url);
	}

	private void init() {
		String type = getIntent().getStringExtra(TYPE);
		if (type != null) {
			switch (type) {
			case "recognition":
				showRecognition();
				break;
			case "rewards":
				showRewards();
				break;
			case "network":
				showNetwork();
				break;
			}
		} else {
			// With no type, two-pane mode defaults to the network page so the detail pane is not
			// empty; single-pane mode shows only the list.
			if (masterDetailMode)
				showNetwork();
		}
	}

	public void showNetwork() {
		pushFragment(new NetworkAboutFragment(), R.string.nav_network);
		selectNavigation(R.id.nav_network);
	}

	public void showRewards() {
		pushFragment(new RewardsFragment(), R.string.nav_rewards);
		selectNavigation(R.id.nav_rewards);
	}

	public void showRecognition() {
		pushFragment(new RecognitionFragment(), R.string.nav_recognition);
		selectNavigation(R.id.nav_recognition);
	}

	@Override
	protected void selectNavigation(int id) {
		super.selectNavigation(id);
		this.selectedBenefitId = id;
		if (masterDetailMode) {
			BenefitsFragment fragment = getBenefitsFragment();
			if (fragment != null) {
				fragment.setSelected(selectedBenefitId);
			}
		}
	}

	/**
	 * Top-level push. In two-pane mode, a page of the same class as the visible one is ignored.
	 * Otherwise the whole stack is popped and the page is added under the name "first". For
	 * example, after rewards and then the FFP list, choosing network leaves network as the only
	 * entry.
	 */
	private void pushFragment(Fragment fragment, int breadCrumbTitle) {
		if (visibleFragmentClazz != null
				&& visibleFragmentClazz.isInstance(fragment)) {
			return;
		}
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
		// In single-pane mode visibleFragmentClazz stays null, so the check above never blocks a
		// push there.
		if (masterDetailMode) {
			visibleFragmentClazz = fragment.getClass();
		} else {
			setHeader(breadCrumbTitle);
		}
		transaction.setBreadCrumbTitle(breadCrumbTitle);
		transaction.addToBackStack("first")
				.replace(R.id.fragment_detail, fragment).commit();
	}

	/**
	 * Stacks a follow-up page on top of the current one without clearing, so back returns to the
	 * page below it.
	 */
	private void pushSubFragment(Fragment fragment, int breadCrumbTitle) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
		if (!masterDetailMode) {
			setHeader(breadCrumbTitle);
		}
		transaction.setBreadCrumbTitle(breadCrumbTitle);
		transaction.addToBackStack("").replace(R.id.fragment_detail, fragment)
				.commit();
	}

	/**
	 * In two-pane mode the top-level page is a base entry that stays, so up needs more than one
	 * entry. With one entry this returns false in two-pane mode and true in single-pane mode.
	 */
	public boolean canGoUp() {
		return (getSupportFragmentManager().getBackStackEntryCount() > (masterDetailMode ? 1
				: 0));
	}

	@Override
	public void handleHomeIconClick() {
		if (canGoUp()) {
			// Single-pane mode pops everything, back to the list. Two-pane mode pops down to the
			// entry named "first" and keeps it, because flag 0 is not inclusive.
			if (!masterDetailMode) {
				getSupportFragmentManager().popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				getSupportFragmentManager()
						.popBackStack("first", 0);
			}
			setHeader(R.string.nav_benefits);
		} else {
			super.handleHomeIconClick();
		}
	}

	private BenefitsFragment getBenefitsFragment() {
		FragmentManager manager = getSupportFragmentManager();
		// The list in the master pane, or null when that container holds something else or
		// nothing.
		Fragment fragment = manager.findFragmentById(R.id.fragment_master);
		if (fragment instanceof BenefitsFragment) {
			fragment = (BenefitsFragment) fragment;
		} else {
			fragment = null;
		}
		return (BenefitsFragment) fragment;
	}

	@Override
	public void onFFPClicked() {
		Fragment f = new FFPListFragment();
		pushSubFragment(f, R.string.nav_rewards);
	}
	
	@Override
	public void onUpgradeClicked() {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(
				"/static/app/rewards-upgrades.do?l=en_US", null));
		pushSubFragment(f, R.string.nav_rewards);
		
	}

	@Override
	public void onRewardsAdvocateClicked() {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(
				"/static/app/rewards-advocate.do?id=jordan&l=en_US", null));
		pushSubFragment(f, R.string.nav_rewards);
	}

	@Override
	public void onNetworkAdvocateClicked(String url) {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(url, null));
		pushSubFragment(f, R.string.nav_network);
	}

	@Override
	public void onStatusBenefitsClicked() {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(
				"/static/app/recognition-statusbenefits.do?l=en_US", null));
		pushSubFragment(f, R.string.nav_recognition);
	}


	@Override
	public void onGoldTrackClicked() {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(
				"/static/app/recognition-goldtrack.do?l=en_US", null));
		pushSubFragment(f, R.string.nav_recognition);
	}


	@Override
	public void onRecognitionAdvocateClicked() {
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(
				"/static/app/rewards-advocate.do?id=morgan&l=en_US", null));
		pushSubFragment(f, R.string.nav_recognition);
	}

	@Override
	public void onLoungeClicked(String url) {
		// URLs that URLUtil handles internally stop here; all others open as a web page in the
		// detail pane.
		if (URLUtil.handleInternalUri(this, url)) {
			return;
		}
		Fragment f = new WebViewUnpaddedFragment();
		f.setArguments(WebUtil.getLoadBundle(url, null));
		pushSubFragment(f, R.string.nav_recognition);
	}

	@Override
	public void onBackPressed() {
		// In two-pane mode with only the top-level page left, back finishes the activity instead
		// of popping that page and leaving the detail pane blank.
		if (masterDetailMode && !canGoUp()) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
