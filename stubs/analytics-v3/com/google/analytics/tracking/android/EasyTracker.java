// Stand-in for Google Analytics v3 EasyTracker (libGoogleAnalyticsServices), which the registry does
// not serve: only the members the old UI calls. It counts started screens and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instance;

    private int activeScreens;

    public static EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        activeScreens++;
    }

    public void activityStop(Activity activity) {
        activeScreens--;
    }
}
