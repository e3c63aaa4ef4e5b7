/*
 * Base activity that applies an immersive fullscreen layout on every resume and, while resumed,
 * listens for in-app broadcasts. The actions it listens for come from getReceiverActions. The
 * receiver is registered in onResume and unregistered in onPause, and each received intent goes to
 * handleIntent. On "finishActivity", handleIntent unregisters the receiver and finishes the
 * activity. Subclasses can override both methods to add actions and handling.
 */
package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

public abstract class CommonBaseActivity extends AppCompatActivity {

    /**
     * Intents with no action are dropped here; handleIntent checks again and also drops an empty
     * action, so direct callers get the same guard.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            handleIntent(intent);
        }
    };

    public void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if ((action == null) || (action.isEmpty())) {
            return;
        }

        switch (action) {
            case "finishActivity":
                // Removing the receiver here means the onPause that follows finish() finds it
                // already unregistered.
                unregisterReceiver(actionReceiver);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // unregisterReceiver throws when the receiver is not registered, as after a
        // "finishActivity" broadcast, so the exception is swallowed.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyFullscreen();

        IntentFilter filter = new IntentFilter();
        for (String action : getReceiverActions()) {
            filter.addAction(action);
        }

        // Registered in onResume and removed in onPause, so broadcasts arrive only while the
        // activity is resumed. They come from this app only, so the receiver is not exported (a
        // flag the host requires from API 34).
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(actionReceiver, filter);
    }

    /**
     * A new set is built on every call and read on each onResume, so an override's actions take
     * effect at the next resume.
     */
    protected Set<String> getReceiverActions() {
        return new HashSet<String>() {{
            add("finishActivity");
        }};
    }

    /**
     * Set fullscreen mode
     */
    protected void applyFullscreen() {
        View mDecorView = getWindow().getDecorView();
        if (mDecorView == null) {
            return;
        }

        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // IMMERSIVE_STICKY is added only on KitKat and later. The current flags are read back and
        // OR'd so the five flags set above stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = mDecorView.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mDecorView.setSystemUiVisibility(flags);
        }
    }

}
