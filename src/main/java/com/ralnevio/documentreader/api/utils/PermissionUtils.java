package com.ralnevio.documentreader.api.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks of the BLE screens.
 */
public final class PermissionUtils {
    public static final int LOCATION_REQUEST_CODE = 197;

    private PermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user refused the permission before and the system would explain it again.
     */
    public static boolean isPermissionDenied(Activity activity, String permission) {
        return !isPermissionGranted(activity, permission)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Requests the permission when it is not granted yet.
     */
    public static void checkPermission(Activity activity, String permission) {
        if (!isPermissionGranted(activity, permission))
            ActivityCompat.requestPermissions(activity, new String[]{permission}, LOCATION_REQUEST_CODE);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
    }
}
