/*
 * Loads font files from the app's assets on demand and keeps each Typeface in a static map keyed
 * by asset path, so later requests reuse it. init must be called first; before that, any path not
 * yet cached returns null.
 */
package com.telletra.navigator.component;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

public class CustomFontCache {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    private static Context context;

    public static void init(Application appContext) {
        context = appContext;
    }

    @Nullable
    public static Typeface getCustomTypeface(String file) {
        Typeface typeface = typefaceCache.get(file);
        if (typeface == null && context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
                typefaceCache.put(file, typeface);
            } catch (Exception e) {
                // A failed load is logged and not cached, so null is returned and the next call
                // for the same path tries again.
                Crashlytics.logException(e);
            }
        }
        return typeface;
    }

}
