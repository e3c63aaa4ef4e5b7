/*
 * Renders the airport and lounge details held in the app cache: code, name, local time, and up to
 * two links for city info and an airport map, plus a divider shown only when some link is usable.
 * If the cache holds nothing, onError runs and the bare layout is returned. The city info link can
 * be taken over by a server-supplied button that opens its own URL and may carry a downloaded
 * icon. showMapInsteadOfLink loads a map preview into the WebView found by onCreateView.
 */
package com.telletra.navigator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.CityInfoActivity;
import com.telletra.navigator.activity.api.model.ButtonInfo;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.listener.WebViewContainer;
import com.telletra.navigator.util.StringUtil;
import com.telletra.navigator.util.URLUtil;
import com.telletra.navigator.web.WebUtil;

public class AirportsAndLoungesResultFragment extends BaseFragment {
	private LoungesAndAirportsInfo info;
	private View cityInfoLink;
	private View mapLink;
	private WebView mapPreview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_airport_lounge_result, container, false);
		// Info comes from the shared app cache rather than the fragment's arguments; a null value
		// takes the error path below.
		info = getAppCache().getLoungesAndAirportInfo();
		if (info == null) {
			onError();
		} else {
			TextView title = (TextView) view.findViewById(R.id.info_code);
			TextView name = (TextView) view.findViewById(R.id.info_name);
			TextView timeZoneName = (TextView) view.findViewById(R.id.info_timezone);
			TextView timeZoneTime = (TextView) view.findViewById(R.id.info_time);
			cityInfoLink = view.findViewById(R.id.info_city_link);
			mapLink = view.findViewById(R.id.info_map_link);
			mapPreview = (WebView) view.findViewById(R.id.airport_map);
			title.setText(info.getCode());
			name.setText(StringUtil.checkTrailingCommaInString(info.getName(), info.getCountryCode()));
			if (info.getLocaltime() != null) {
				timeZoneName.setText(info.getLocaltime().getLabel());
				timeZoneTime.setText(info.getLocaltime().getTime());
			}
			// Starts true and is cleared by each link that stays usable; the divider is hidden
			// only if none does.
			boolean hideDivider = true;
			
			if (info.getCityInfoPages() == null) {
				cityInfoLink.setVisibility(View.GONE);
			} else {
				hideDivider = false;
				cityInfoLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pages go into the app cache before CityInfoActivity starts, since
						// the intent carries no extras.
						getAppCache().setLastCityInfoPages(info.getCityInfoPages());
						Intent intent = new Intent(getActivity(), CityInfoActivity.class);
						getActivity().startActivity(intent);
					}
				});
			}
			
			if (info.getAirportMapUrl() == null) {
				mapLink.setVisibility(View.GONE);
			} else {
				hideDivider = false;
				mapLink.setOnClickListener(new WebViewClickListener(info.getAirportMapUrl()));
			}
			
			// The override reuses the city info view, so it applies even when getCityInfoPages is
			// null and that link was hidden; the view is made VISIBLE again below.
			if (info.getOverrideCityInfoButton() != null) {
				ButtonInfo buttonInfo = info.getOverrideCityInfoButton();
				// Both URL and title must be non-empty; otherwise the view keeps whatever state
				// was set above.
				if (!TextUtils.isEmpty(buttonInfo.getUrl()) && !TextUtils.isEmpty(buttonInfo.getTitle())) {
					final TextView buttonTextView = (TextView)cityInfoLink;
					buttonTextView.setText(buttonInfo.getTitle());
					buttonTextView.setOnClickListener(new WebViewClickListener(buttonInfo.getUrl()));
					// Removes the view's existing compound drawables, so only the downloaded icon,
					// if any, is shown.
					buttonTextView.setCompoundDrawables(null, null, null, null);
					if (!TextUtils.isEmpty(buttonInfo.getIconUrl())) {
						String path = buttonInfo.getIconUrl();
						// Loading is asynchronous; the icon is attached only in onLoadingComplete,
						// and on failure or cancellation the button simply has no icon.
						ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {
							@Override
					        public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
					        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}
							@Override
					        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								Log.d("T", "TEST onLoadingComplete" + imageUri);
				        		// 20 dp converted to pixels for this screen, e.g. 40 px at density
				        		// 2.0; the bitmap is then scaled to a square of that size.
				        		int resultPix = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				        		Drawable d1 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(loadedImage, resultPix, resultPix, false));
				        		buttonTextView.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
					        }
							@Override
					        public void onLoadingCancelled(String imageUri, View view) {
							}
					    });
					}
					cityInfoLink.setVisibility(View.VISIBLE);
					hideDivider = false;
				}
			}
			
			View divider = view.findViewById(R.id.divider);
			// The null check allows a layout that has no divider view.
			if (hideDivider && divider != null) {
				divider.setVisibility(View.GONE);
			}
			
		}
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void showMapInsteadOfLink(String airportMapPreviewUrl) {
		// Does nothing when the URL is null or mapPreview was never assigned, as happens before
		// onCreateView or when info was null.
		if (airportMapPreviewUrl != null && mapPreview != null) {
			// Only the load error callback does anything: it replaces the failed page with a
			// bundled error page.
			WebUtil.initWebView(new WebViewContainer() {
				@Override
				public void setProgressVisibility(boolean visible) {}
				@Override
				public void setNumResults(int totalMatching) {}
				@Override
				public void onLoadError() {
					mapPreview.loadUrl("file:///android_asset/pages/error.html");
				}
			}, getActivity(), mapPreview);
			mapPreview.setVisibility(View.VISIBLE);
			// The given URL is turned into an absolute portal URL before loading.
			mapPreview.loadUrl(URLUtil.getPortalAbsoluteUrl(airportMapPreviewUrl));
	  	}
	}
}
