/*
 * Stores raw response strings in the "response_cache" SharedPreferences file, keyed by a URL hash
 * the caller supplies. Each string gets an expiry timestamp one day after it was saved.
 * putResponse writes the body and its expiry, and hasRecentResponse checks that expiry.
 * getResponse returns the body whatever its age, falling back to a raw resource, so callers
 * wanting only fresh data check hasRecentResponse first.
 */
package com.telletra.navigator.activity.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.telletra.navigator.util.IOUtil;

public class ResponseCache {

    private static final String PREFS_RESPONSE_CACHE = "response_cache";
    /**
     * Created lazily with the first Context passed in; later calls return it whatever Context they
     * pass.
     */
    private static ResponseCache instance = null;

    private final static TimeUnit RECENT_TIME = TimeUnit.Day;
    /**
     * The expiry for key k is stored as a long under this prefix plus k, in the same file, so
     * clear and removeValue drop both.
     */
    private static final String TIME_PREFIX = "timelimitedprefshelper_";

    private final Context context;
    private final SharedPreferences preferences;

    public static ResponseCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseCache(context);
        }
        return instance;
    }

    private ResponseCache(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_RESPONSE_CACHE, Context.MODE_PRIVATE);
    }

    public void putResponse(String urlHash, String response) {
        saveTimedValue(urlHash, response, RECENT_TIME);
    }

    public boolean hasRecentResponse(String urlHash) {
        return isStoredValueRecent(urlHash);
    }

    public void removeResponse(String urlHash) {
        removeValue(urlHash);
    }

    /**
     * Ignores the expiry. An assetDefault of zero means there is no fallback, giving null when
     * nothing is stored.
     */
    public String getResponse(String urlHash, int assetDefault) {
        String response = preferences.getString(urlHash, null);
        if (response == null && assetDefault != 0) {
            response = IOUtil.readRawTextFile(context, assetDefault);
        }
        return response;
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    /**
     * Value and expiry are separate commits, and the expiry is written only if the value commit
     * succeeded. Example: a value saved at time t gets expiry t + 86,400,000.
     */
    private boolean saveTimedValue(String key, String value, TimeUnit timeLimit) {
        boolean commited = saveStringValue(key, value);
        if (commited) {
            saveLongValue(TIME_PREFIX + key, System.currentTimeMillis() + timeLimit.getTimeInMs());
        }
        return commited;
    }

    private boolean saveStringValue(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    private boolean saveLongValue(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    private void removeValue(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.remove(TIME_PREFIX + key);
        editor.commit();
    }

    private boolean isStoredValueRecent(String key) {

        if (preferences.contains(key)) {
            long time = System.currentTimeMillis();
            // A missing timestamp defaults to now, which fails the strict comparison, so a value
            // without an expiry counts as not recent. Example: saved at t and checked at t + 1
            // hour, the limit t + 86,400,000 is still larger, so it is recent.
            long timeLimit = preferences.getLong(TIME_PREFIX + key, time);
            if(timeLimit > time) {
                return true;
            }
        }
        return false;
    }

    /**
     * Durations are in milliseconds; Day is 86,400,000.
     */
    private enum TimeUnit {
        Day(24*3600*1000L),
        Week(7*24*3600*1000L),
        NintyDays((long)90*24*3600*1000L);

        private long timeInMs;

        TimeUnit(long timeMs) {
            this.timeInMs = timeMs;
        }

        public long getTimeInMs() { return timeInMs; }
    }
}
