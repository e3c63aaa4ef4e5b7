/*
 * Base class for the app's screens. onCreate sets the screen orientation from the device size and
 * puts a logo in the action bar. onStart builds the navigation drawer when the layout has one,
 * tying each drawer entry to a screen. When there is no drawer, the home button shows a back arrow
 * and finishes the activity instead of toggling the drawer. setupNavigation fills mDrawerLayout
 * and leftDrawer, and closeDrawer, selectNavigation and the back and home handlers read them. So
 * those handlers act on the drawer only after onStart has run on a layout that subclasses set in
 * their own onCreate.
 */
package com.telletra.navigator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.telletra.navigator.R;
import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.settings.view.SettingsActivity;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;
import com.telletra.navigator.util.SharedPrefs;
import com.telletra.navigator.web.WebUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import retrofit.client.Response;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * The drawer entries that selectNavigation walks. Each id must exist inside the left drawer,
	 * because the lookup result is used without a null check.
	 */
	private final int[] NAVIGATION_IDS = { R.id.nav_home,
			R.id.nav_flight_search, R.id.nav_flight_status,
			R.id.nav_airports_and_lounges, R.id.nav_about_us, R.id.nav_rewards,
			R.id.nav_recognition, R.id.nav_news, R.id.nav_network,
			R.id.nav_settings };

	private DrawerLayout mDrawerLayout;

	private View leftDrawer;

	protected ActionBarDrawerToggle mDrawerToggle;

	protected SharedPrefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices that IOUtil does not report as large stay in portrait; large ones follow the
		// sensor.
		if (!IOUtil.isLargeDevice(getBaseContext()))
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Preferences helper for subclasses, created once per activity instance.
		prefs = new SharedPrefs(getBaseContext());
		// The image view replaces the title, and the title is cleared so only the logo shows in
		// the bar.
		if (this.getSupportActionBar() != null) {
			ImageView logo = new ImageView(this);
			logo.setImageResource(R.drawable.ico_bar_telletra);

			this.getSupportActionBar().setDisplayShowCustomEnabled(true);
			this.getSupportActionBar().setCustomView(logo);
			getSupportActionBar().setTitle(null);
			
		}
	}

	/**
	 * Hides the 10-inch tablet shim and gives the given view half the weight,
	 * unless the device is a 10-inch tablet in landscape.
	 */
	protected void update10InchShimVisibility(int viewToProrate) {
		View largeDeviceShim = findViewById(R.id.shim_for_10_inch_tablets);
		// Nothing changes when the layout has no shim or when the 10-inch tablet is in landscape,
		// so the shim keeps its place there.
		if (largeDeviceShim == null
				|| IOUtil.is10InchTabletInLandscape(this)) {
			return;
		}
		largeDeviceShim.setVisibility(View.GONE);
		// A zero width with weight 0.5 makes the parent LinearLayout size the view from the space
		// left over, in proportion to its weight.
		LinearLayout.LayoutParams viewToProrateParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		viewToProrateParams.weight = 0.5f;
		findViewById(viewToProrate).setLayoutParams(viewToProrateParams);
	}
	
	/**
	 * yesNoListener runs only for the yes button; cancel passes a null listener, so it just
	 * dismisses the dialog.
	 */
	protected void showConfirmation(DialogInterface.OnClickListener yesNoListener) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.really_delete)
				.setPositiveButton(R.string.yes, yesNoListener)
				.setNegativeButton(R.string.cancel, null).show();
	}

	protected void addFragment(int layoutId, Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes any fragment already in layoutId. The transaction is not added to the
		// back stack, so back does not undo it.
		transaction.replace(layoutId, fragment).commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The drawer is rebuilt on every start, so its toggle and click listeners are recreated
		// each time the activity becomes visible.
		setupNavigation();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any progress indicator still showing is dismissed when the screen stops.
		Progress.hide();
		EasyTracker.getInstance(this).activityStop(this);
	}

	protected void scrollToTop() {
		final ScrollView scrollView = (ScrollView) this
				.findViewById(R.id.scroll_view);
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}
	}
	
	/**
	 * Does nothing here; BenefitsActivity overrides it to show the text as the page header.
	 */
	public void setWebHeader(String url) {
		
	}

	protected void setHeader(String text) {
		TextView tv = (TextView) this.findViewById(R.id.page_header);
		// Upper-casing with Locale.US keeps the result the same on devices whose locale has
		// special case rules, such as the Turkish dotted i.
		if (tv != null)
			tv.setText(text.toUpperCase(Locale.US));

	}

	protected void setHeader(int resId) {
		setHeader(this.getString(resId));
	}

	public TelleTraApp.AppCache getAppCache() {
		return TelleTraApp.getAppCache();
	}

	protected void setupNavigation() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (mDrawerLayout != null) {
			leftDrawer = findViewById(R.id.left_drawer);
			// With a null Toolbar the toggle works through the action bar. Opening and closing
			// both rebuild the options menu, so menu items can depend on the drawer state.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					(Toolbar) null, R.string.app_name, R.string.app_name) {

				@Override
				public void onDrawerClosed(View drawerView) {
					supportInvalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
					mDrawerLayout.requestFocus();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			// The action bar is used here without a null check, so any layout with a drawer needs
			// one.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			leftDrawer.findViewById(R.id.nav_home).setOnClickListener(
					new ActivityClickListener(MainActivity.class));
			leftDrawer.findViewById(R.id.nav_flight_search).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							// Flight search starts with no preset values.
							IntentUtil.startFlightSearch(BaseActivity.this, null, null);
						}
					});
			leftDrawer.findViewById(R.id.nav_flight_status).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							// Flight status opens for the current date and time.
							IntentUtil.startFlightStatus(BaseActivity.this, null, Calendar.getInstance());
						}
					});
			leftDrawer.findViewById(R.id.nav_airports_and_lounges)
					.setOnClickListener(
							new ActivityClickListener(
									AirportsAndLoungesSearchActivity.class));
			leftDrawer.findViewById(R.id.nav_about_us).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							IntentUtil.showAboutUsActivity(BaseActivity.this);
						}
					});
			leftDrawer.findViewById(R.id.nav_rewards).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							IntentUtil.showBenefitsActivity(BaseActivity.this,
									"rewards");
						}
					});

			leftDrawer.findViewById(R.id.nav_recognition).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							IntentUtil.showBenefitsActivity(BaseActivity.this,
									"recognition");
						}
					});
			// The news entry loads a relative site path in the web view screen and passes nav_news
			// as its id.
			leftDrawer.findViewById(R.id.nav_news).setOnClickListener(
					new WebViewClickListener("/static/news.do?l=en_US",
							R.id.nav_news));
			leftDrawer.findViewById(R.id.nav_network).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closeDrawer();
							IntentUtil.showBenefitsActivity(BaseActivity.this,
									"network");
						}
					});
			leftDrawer.findViewById(R.id.nav_settings).setOnClickListener(
					new ActivityClickListener(SettingsActivity.class));
			// Aligns the toggle icon with whether the drawer is currently open.
			mDrawerToggle.syncState();

		} else {
			// Without a drawer, the home button acts as an up arrow (see handleHomeIconClick).
			showActionBarBackArrow();
		}
	}

	/**
	 * Marks only the entry whose id matches. For example, nav_rewards selects that row and
	 * deselects the other nine. It returns early while no drawer has been found.
	 */
	protected void selectNavigation(int id) {
		if (leftDrawer == null)
			return;

		for (int navigationId : NAVIGATION_IDS) {
			leftDrawer.findViewById(navigationId).setSelected(
					navigationId == id);
		}
	}

	private void showActionBarBackArrow() {
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	public void goTo(String url, String content, int id) {
		WebUtil.openWebViewActivity(BaseActivity.this, id, url,
				content);
	}
	
	/**
	 * Reads the whole response body into a string and opens it in the web view screen. A read
	 * failure is logged and shown as a generic error.
	 */
	public void goToWithBody(String url, Response response, int id) {
		try {
			String content = IOUtil.getStringFromInputStream(response
					.getBody().in());
			goTo(url, content,id);
		} catch (IOException e) {
			Log.e("rest", e.getMessage(), e);
			onError();
		}
	}
	
	/**
	 * Closes the drawer, then opens its url in the web view screen. A null or empty url shows a
	 * generic error instead.
	 */
	class WebViewClickListener implements View.OnClickListener {

		private final String url;
		private final int id;
		public WebViewClickListener(String url, int id) {
			this.url = url;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			closeDrawer();

			if (url == null || url.isEmpty()) {
				IOUtil.showGenericError(BaseActivity.this);
			} else {
				goTo(url, null, id);
			}
		}
			
	}
	
	class ActivityClickListener implements View.OnClickListener {

		private final Class<? extends Activity> clazz;

		public ActivityClickListener(Class<? extends Activity> clazz) {
			this.clazz = clazz;
		}

		@Override
		public void onClick(View v) {
			closeDrawer();
			Intent intent = new Intent(BaseActivity.this, clazz);
			// Home uses CLEAR_TOP, so if MainActivity is already in the task, the activities above
			// it are removed. Other screens use REORDER_TO_FRONT, which brings an existing
			// instance forward instead of starting a duplicate.
			if (clazz == MainActivity.class) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			startActivity(intent);
		}
	}

	/**
	 * Returns true only when the drawer was open and a close was started. onBackPressed uses this
	 * to consume the back press.
	 */
	private boolean closeDrawer() {
		boolean isOpen = mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(leftDrawer);
		if (isOpen) {
			mDrawerLayout.closeDrawer(leftDrawer);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleHomeIconClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The keyboard is hidden first. Without a drawer the button finishes the screen; with one it
	 * toggles the drawer open or closed.
	 */
	protected void handleHomeIconClick() {
		hideKeyboard();
		if (mDrawerLayout == null) {
			finish();
		} else {
			if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
				mDrawerLayout.closeDrawer(leftDrawer);
			} else {
				mDrawerLayout.openDrawer(leftDrawer);
			}
		}
	}

	public void onNoInternet() {
		IOUtil.showNoInternetMessage(this);

	}

	public void onError() {
		IOUtil.showGenericError(this);
	}

	public void showConfirmationFromFragment(
			DialogInterface.OnClickListener yesNoListener) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.really_delete)
				.setPositiveButton(R.string.yes, yesNoListener)
				.setNegativeButton(R.string.cancel, null).show();
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from.
		if (imm == null || getCurrentFocus() == null) {
			return;
		}
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle exists only after setupNavigation found a drawer, so screens without one skip
		// this.
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when nothing was closed does it leave the screen.
		boolean closedDrawer = closeDrawer();
		if (!closedDrawer) {
			super.onBackPressed();
		}
	}
}
