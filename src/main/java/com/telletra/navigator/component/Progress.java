package com.telletra.navigator.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress indicator of the app: a spinner dialog over the screen that waits for the
 * server. Showing it again while it is up keeps the one dialog.
 */
public class Progress {

    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        hide();
        dialog = new ProgressDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the screen under it is already gone
            }
            dialog = null;
        }
    }
}
