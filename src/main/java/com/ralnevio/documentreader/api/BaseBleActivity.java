/*
 * Base screen for reading through a Bluetooth LE device. While resumed, it binds to
 * RegulaBleService, registers a subclass-made BleCallback on the service's BLEWrapper and connects
 * to the device stored in the reader settings. onResume binds, and onPause, onDestroy and back
 * navigation unbind. When Bluetooth, location or the fine-location permission is missing, it shows
 * BleHelpDialogFragment, deferred through pendingHelpDialog until resumed. Activity results 196
 * and 197 and permission result 198 re-check those conditions, dismiss the dialog once they hold
 * and try connectBle.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.RegulaBleService;
import com.ralnevio.documentreader.api.ble.gatt.BleCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.utils.BluetoothUtils;
import com.ralnevio.documentreader.api.utils.PermissionUtils;

/**
 * Implements OnDismissListener so BleHelpDialogFragment.onAttach picks this activity up and
 * forwards its dismissal here.
 */
abstract class BaseBleActivity extends TransceiverActivity implements DialogInterface.OnDismissListener {

    /**
     * Set only in onServiceConnected and nulled by unbindBleService. connectBle and
     * onActivityResult check it for null, while isBleSearching and checkConnectionAndConnect
     * expect it to be set.
     */
    protected BLEWrapper bleWrapper;
    protected boolean bleBound = false;

    protected abstract BleCallback createBleCallback();
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected BleHelpDialogFragment helpDialog;
    protected boolean resumed = false;
    protected boolean pendingHelpDialog = false;
    /**
     * Restored from saved state in onCreate. onSaveInstanceState always writes true, so a
     * recreated activity starts with it true.
     */
    protected boolean batteryValueRequested = false;

    protected abstract boolean shouldUseBle();

    /**
     * resumed is checked here and again in the posted Runnable because the activity can pause
     * between post and run, and showing a DialogFragment after its state is saved throws. Either
     * way the request waits in pendingHelpDialog, which onResume replays.
     */
    protected void showHelpDialog() {
        if (!resumed) {
            pendingHelpDialog = true;
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!resumed) {
                    pendingHelpDialog = true;
                    return;
                }

                if (helpDialog == null) {
                    helpDialog = new BleHelpDialogFragment();
                }

                if (!helpDialog.isVisible() && !helpDialog.isAdded()) {
                    helpDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * An unsupported device reports error 701 with action 3 and closes the screen. Otherwise the
     * help dialog opens if Bluetooth is off or fine location is denied or not granted.
     */
    protected void checkBlePermissions() {
        if (!BluetoothUtils.isBleSupported(this)) {
            DocumentReader.getInstance().notifyError(3, new DocumentReaderException(701));
            finish();
            return;
        }

        if (!BluetoothUtils.isBluetoothEnabled(this) || PermissionUtils.isPermissionDenied(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                !PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showHelpDialog();
        }
    }

    protected void updateBatteryIcon(int batteryValue, ImageView batteryIcon) {
        // Example: 80 and 76 give battery_4, 51 gives battery_3, 50 and 26 give battery_2, and 25,
        // 0 or a negative value give battery_1.
        if (batteryValue >= 76) {
            batteryIcon.setImageResource(com.ralnevio.documentreader.api.DrawableRes.battery_4);
        } else if (batteryValue >= 51) {
            batteryIcon.setImageResource(com.ralnevio.documentreader.api.DrawableRes.battery_3);
        } else if (batteryValue >= 26) {
            batteryIcon.setImageResource(com.ralnevio.documentreader.api.DrawableRes.battery_2);
        } else {
            batteryIcon.setImageResource(DrawableRes.battery_1);
        }

        if(ScenarioUtils.isBatteryAvailable(bleWrapper)) {
            batteryIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 197 only RESULT_OK counts. The buttons are refreshed first so a partly resolved
        // state shows, and connecting waits for both the permission and location services.
        if (requestCode == 197) {
            if (resultCode == Activity.RESULT_OK) {
                if (helpDialog != null) {
                    helpDialog.updateButtonVisibility();
                }
                if (PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) && BluetoothUtils.isLocationEnabled(this)) {
                    if (helpDialog != null && helpDialog.isVisible()) {
                        helpDialog.dismiss();
                    }
                    connectBle();
                }
            }
        } else if (requestCode == 196) {
            if (helpDialog != null) {
                helpDialog.updateButtonVisibility();
            }
            if (BluetoothUtils.isBluetoothEnabled(BaseBleActivity.this) && PermissionUtils.isPermissionGranted(BaseBleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                if (helpDialog != null && helpDialog.isVisible()) {
                    helpDialog.dismiss();
                }
                if (bleWrapper != null && !bleWrapper.isConnected()) {
                    connectBle();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unbinding first detaches the callback before the reader is notified with action 2 and no
        // error.
        unbindBleService();
        DocumentReader.getInstance().notifyError(2, (DocumentReaderException) null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            batteryValueRequested = savedInstanceState.getBoolean("isBatteryValueRequested");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindBleService();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showHelpDialogDismissed();
    }

    /**
     * Called when the help dialog closes; screens that wait for it override this.
     */
    protected void showHelpDialogDismissed() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        unbindBleService();
        resumed = false;
    }

    protected final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Also set when bindService succeeds in onResume. unbindBleService checks it so it
            // never unbinds an unbound connection.
            bleBound = true;
            //To get callback for BLE connection
            RegulaBleService.LocalBinder binder = (RegulaBleService.LocalBinder) service;
            RegulaBleService bleService = binder.getService();
            final BleCallback bleCallback = createBleCallback();

            bleWrapper = bleService.getBleWrapper();
            bleWrapper.addCallback(bleCallback);

            checkConnectionAndConnect();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // The flag is cleared first, so unbindBleService skips unbindService and only detaches
            // the callback and drops the wrapper.
            bleBound = false;
            unbindBleService();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request 198 on API 18 and later. With Bluetooth on and the first grant
        // result PERMISSION_GRANTED it connects; otherwise checkPermission asks again.
        if (requestCode == 198 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (BluetoothUtils.isBluetoothEnabled(BaseBleActivity.this) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (helpDialog != null && helpDialog.isVisible()) {
                    helpDialog.dismissAllowingStateLoss();
                }
                connectBle();
            } else {
                PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (pendingHelpDialog) {
            showHelpDialog();
        }

        if (helpDialog != null && helpDialog.isVisible()) {
            helpDialog.updateButtonVisibility();
        }

        // Flags 0 leave out BIND_AUTO_CREATE, so this bind does not create the service itself.
        if (shouldUseBle()) {
            Intent beIntent = new Intent(this, RegulaBleService.class);
            bleBound = bindService(beIntent, serviceConnection, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isBatteryValueRequested", true);
    }

    /**
     * Runs on pause, destroy and back. bleBound keeps unbindService to one call per binding, and
     * the wrapper is always dropped at the end.
     */
    protected void unbindBleService() {
        Logger.log("completeUsingBleDevice");

        if (bleBound) {
            unbindService(serviceConnection);
            bleBound = false;
        }

        if (bleWrapper != null) {
            bleWrapper.removeCallback(createBleCallback());
        }
        bleWrapper = null;
    }

    protected void connectBle() {
        // No connection is attempted below API 18, when already connected, without fine-location
        // permission, or with no wrapper or no BLE device in the reader settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if(bleWrapper != null  && bleWrapper.isConnected()){
            return;
        }

        if (!PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        if (bleWrapper != null && DocumentReader.getInstance().getReaderSettings().getBleDevice() != null) {
            bleWrapper.connect(DocumentReader.getInstance().getReaderSettings().getBleDevice());
        }
    }

    /**
     * Requires a bound wrapper, since it is dereferenced without a null check.
     */
    protected boolean isBleSearching() {
        return bleWrapper.getConnectionState() == BLEWrapper.STATE_SEARCHING;
    }

    /**
     * Requires bleWrapper to be set, as in onServiceConnected. An already connected wrapper is
     * reported to a fresh callback with a null argument instead of reconnecting.
     */
    protected void checkConnectionAndConnect() {
        final BleCallback bleCallback = createBleCallback();

        if (bleWrapper.isConnected()) {
            bleCallback.onDeviceConnected(null);
        } else {
            connectBle();
        }
    }
}
