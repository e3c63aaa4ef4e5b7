/*
 * Static helpers for screens. handleRetrofitFailure hides the shared progress indicator, logs the
 * error and chooses between the no-internet toast and the generic error toast, with
 * isInternetConnected as a second check. The size checks read the current Configuration, so their
 * answers follow rotation. readRawTextFile reads through getStringFromInputStream, which closes
 * the stream it is given.
 */
package com.telletra.navigator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.telletra.navigator.R;
import com.telletra.navigator.component.Progress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.RetrofitError;

/**
 * Network state, device size classes, messages and stream reading for the screens.
 */
public class IOUtil {

    /**
     * Hides the progress indicator and tells the user what went wrong: no network, or an error.
     */
    public static void handleRetrofitFailure(RetrofitError error, Activity activity) {
        // Hidden before the null check, so the indicator goes away even when there is no screen to
        // show a message on.
        Progress.hide();
        // String.valueOf turns a null message into the text "null".
        Log.e("rest", String.valueOf(error.getMessage()), error);
        if (activity == null) {
            return;
        }
        // Either signal means no internet. An HTTP error while offline shows the no-internet
        // toast, and the same error while online shows the generic one.
        if (error.getKind() == RetrofitError.Kind.NETWORK || !isInternetConnected(activity)) {
            showNoInternetMessage(activity);
        } else {
            showGenericError(activity);
        }
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetMessage(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    public static void showGenericError(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
        }
    }

    public static void showNoGPSAlert(Activity activity) {
        if (activity != null) {
            new AlertDialog.Builder(activity).setMessage(R.string.no_gps).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Large and extra large screens (tablets).
     */
    public static boolean isLargeDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size bucket values rise with size, so LARGE and XLARGE both pass, while SMALL,
        // NORMAL and UNDEFINED do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Phones narrower than 360dp.
     */
    public static boolean isNarrowPhone(Context context) {
        // screenWidthDp is the current width and changes on rotation. A phone 340dp wide counts as
        // narrow in portrait, but not in a 600dp-wide landscape.
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    /**
     * Tablets of 720dp and more in their shortest side.
     */
    public static boolean isHugeTablet(Context context) {
        // smallestScreenWidthDp does not change with orientation, so this answer is the same in
        // portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static boolean is7InchTabletInPortrait(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        // The shortest side is from 600 up to 719 dp, and the device is in portrait. A 720dp
        // device falls to isHugeTablet instead.
        return config.smallestScreenWidthDp >= 600 && config.smallestScreenWidthDp < 720
                && config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean is10InchTabletInLandscape(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        return isHugeTablet(activity) && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getStringFromInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed even when a read throws, so the caller gives up the stream by
            // passing it in.
            in.close();
        }
        // The bytes are decoded only once all of them are read, so a multi-byte UTF-8 character
        // split across two reads stays whole.
        return out.toString("UTF-8");
    }

    /**
     * The whole raw resource as text, or null if it cannot be read.
     */
    public static String readRawTextFile(Context context, int resId) {
        try {
            // A missing resource and a read error both end in the catch, which logs and returns
            // null.
            return getStringFromInputStream(context.getResources().openRawResource(resId));
        } catch (Exception e) {
            Log.e("raw", "cannot read raw resource " + resId, e);
            return null;
        }
    }

    /**
     * The id of the raw resource of that name, or 0 if there is none.
     */
    public static int getRawResourceByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
