// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), which the registry does
// not serve: only the members the old UI calls. Exceptions go to the log; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static Crashlytics instance;

    public Crashlytics() {
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
