/*
 * Sets up process-wide services when the app process starts and keeps one shared in-memory cache
 * that activities read and write. onCreate turns on crash reporting for every build type except
 * "dev", starts the GPS scan, sets the base URLs, configures the image loader and loads the custom
 * fonts. AppCache holds loaded data for as long as the process lives, and getAppCache creates it
 * on its first call.
 */
package com.telletra.navigator;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telletra.navigator.activity.api.JsonCache;
import com.telletra.navigator.activity.api.model.CityInfoPage;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.activity.api.model.MemberContact;
import com.telletra.navigator.component.CustomFontCache;
import com.telletra.navigator.util.GPSUtil;
import com.telletra.navigator.util.URLUtil;
import com.telletra.navigator.web.StarImageDownloader;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class TelleTraApp extends Application {

    /**
     * Stays null until the first getAppCache call; because it is static, its contents outlive
     * single activities but are gone once the process ends.
     */
    private static AppCache appCache = null;

    @Override
    public void onCreate() {

        super.onCreate();

        if (!BuildConfig.BUILD_TYPE.equals("dev")) {
            // Crash reporting is registered only when the build type differs from "dev" in exact,
            // case-sensitive comparison.
            Fabric.with(this, new Crashlytics());
        }

        GPSUtil.getInstance(getBaseContext()).startScan();
        URLUtil.initBaseUrls(getBaseContext());
        // The ImageLoader singleton is configured only here, so image display calls depend on this
        // having run during process start.
        initImageLoader();
		CustomFontCache.init(this);
    }

    private void initImageLoader() {

        // Every image request caches in memory and on disk unless a caller passes its own options.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .defaultDisplayImageOptions(defaultOptions)
            .imageDownloader(new StarImageDownloader(getApplicationContext()))
            .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Cache of various data for this app life time.
     */
    public static class AppCache {

        /**
         * Each field below is null or false until some screen stores a value, so readers must
         * handle the unset case.
         */
        private List<MemberContact> lastContacts = null;
        private boolean alreadyAnimatedBenefits = false;
        private LoungesAndAirportsInfo loungesAndAirportInfo = null;
        private List<CityInfoPage> cityInfoPages;
        private JsonCache jsonCache;

        public List<MemberContact> getLastContacts() {
            return lastContacts;
        }

        public void setLastContacts(List<MemberContact> lastContacts) {
            this.lastContacts = lastContacts;
        }

        public boolean isAlreadyAnimatedBenefits() {
            return alreadyAnimatedBenefits;
        }

        public void setAlreadyAnimatedBenefits(boolean alreadyAnimatedBenefits) {
            this.alreadyAnimatedBenefits = alreadyAnimatedBenefits;
        }

        public LoungesAndAirportsInfo getLoungesAndAirportInfo() {
            return loungesAndAirportInfo;
        }

        public void setLoungesAndAirportInfo(LoungesAndAirportsInfo loungesAndAirportInfo) {
            this.loungesAndAirportInfo = loungesAndAirportInfo;
        }


        /**
         * The setter is named setLastCityInfoPages while the getter is getCityInfoPages; both use
         * the same cityInfoPages field.
         */
        public void setLastCityInfoPages(List<CityInfoPage> cityInfoPages) {
            this.cityInfoPages = cityInfoPages;
        }

        public List<CityInfoPage> getCityInfoPages() {
            return cityInfoPages;
        }


        public JsonCache getJsonCache() {
            return jsonCache;
        }

        public void setJsonCache(final JsonCache jsonCache) {
            this.jsonCache = jsonCache;
        }


    }

    public static AppCache getAppCache() {
        // The first call creates the cache; later calls return that same instance, so every caller
        // shares one set of values.
        if (appCache == null) {
            appCache = new AppCache();
        }
        return appCache;
    }

}
