package com.telletra.navigator.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.api.JsonCache;

/**
 * Downloads the content the server lists for preloading (JsonCache.getPreloadUrls) into the
 * image cache, so that it shows offline. Offered once, on the first start of the home screen.
 */
public class PreCacheService extends IntentService {

    public PreCacheService() {
        super("PreCacheService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JsonCache cache = TelleTraApp.getAppCache().getJsonCache();
        String[] urls = cache == null ? null : cache.getPreloadUrls();
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            try {
                ImageLoader.getInstance().loadImageSync(url);
            } catch (RuntimeException e) {
                Log.e("precache", "failed to preload " + url, e);
            }
        }
    }
}
