/*
 * Splash screen that waits 700 ms, then starts a web service cache refresh and the API
 * initialisation. Once init succeeds it preloads members and opens MainActivity whether or not the
 * preload succeeds, while star lounges load in the background; a failed init also opens
 * MainActivity.
 */
package com.telletra.navigator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.StarWebServiceHandler;
import com.telletra.navigator.activity.api.model.ResourceList;
import com.telletra.navigator.model.MemberItem;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// wait for some milliseconds
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	// prefetch webservice stuff
				StarWebServiceHandler webHandler = new StarWebServiceHandler(SplashActivity.this);
				// Runs without a callback, so the splash does not wait for it.
				webHandler.updateCacheAsync();
				
            	// prefetching api related stuff
        		final StarServiceHandler handler = new StarServiceHandler(SplashActivity.this);
        		handler.init(SplashActivity.this, new retrofit.Callback<ResourceList>() {
					@Override
					public void success(ResourceList info, Response response) {
						
		        		// startMain is called on both outcomes, so the splash always moves on once
		        		// the preload ends.
		        		handler.preloadMembersAsync(new retrofit.Callback<MemberItem[]>() {
							@Override
							public void success(MemberItem[] items, Response response) {
								startMain();
							}

							@Override
							public void failure(RetrofitError error) {
								Log.e("SplashActivity", error.getMessage(), error);
								startMain();
							}
		        		});
		        		
		        		// Requested with no callback and not awaited; navigation depends only on
		        		// the member preload.
		        		handler.loadStarLoungesAsync(null);
					}
					
					@Override
					public void failure(RetrofitError error) {
						Log.e("SplashActivity", error.getMessage(), error);
						startMain();
					}
				});
            }
        }, 700);
	}
	
	private void startMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        // Finishing removes the splash, so pressing back in MainActivity does not return to it.
        finish();
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
	
}
