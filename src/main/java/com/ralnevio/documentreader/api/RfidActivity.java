/*
 * Reads a document's RFID chip through either the phone's own NFC adapter or an external BLE
 * reader, and passes each found chip to a retained ReaderFragment that does the reading. With
 * built-in NFC, foreground dispatch sends IsoDep tags to onNewIntent, which calls processNfcIntent
 * and then rfidFragment.readTag. The BLE path runs through bleCallback: connection or battery
 * level, then MTU, then polling, and on an ATR response it stores a BleNfcTag in the fragment and
 * restarts this activity so onNewIntent reads it. The fragment reports back through onTagsRead and
 * onReadFinished. The shared needToStopPolling flag decides whether unbindBleService stops BLE
 * polling.
 */
package com.ralnevio.documentreader.api;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.BleCallbackAdapter;
import com.ralnevio.documentreader.api.ble.gatt.BleCallback;
import com.ralnevio.documentreader.api.enums.ErrorMessageResolver;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.BleNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepUniversalWrapper;

import java.util.List;

/**
 * Reads the RFID chip of the document, either with the built-in NFC adapter or with an external BLE reader.
 */
public class RfidActivity extends BaseBleActivity implements ReaderFragment.RfidListener {
    /**
     * The tag lets onCreate find the same ReaderFragment after the activity is recreated, so a
     * read in progress is kept.
     */
    private static final String RFID_FRAGMENT_TAG = "rfidFragmentTag";

    /**
     * Bundle key for the RFID error code.
     */
    private static final String RFID_ERROR_CODE = "rfid.error.code";

    /**
     * Null when the device has no NFC hardware; isNfcEnabled and disableNfcDispatch check for this
     * before using it.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Describes the reading process state and provides error message to user.
     */
    private TextView statusText;
    /**
     * Describes the current data group being read.
     */
    private TextView rfidDgText;
    /**
     * Cancel RFID reading button.
     */
    private ImageButton skipButton;
    /**
     * Opens the system NFC settings. In BLE mode it is shown while NFC is on and carries the
     * disable-NFC text; otherwise it is shown only while NFC is off.
     */
    private Button enableNfcButton;
    /**
     * Holds 0..100 progress values that come from the fragment through showReadingProgress.
     */
    private ProgressBar progressBar;
    /**
     * The fragment does the actual chip reading; its busy, lastStatus, pendingMessage and nfcTag
     * fields are read and written here.
     */
    private ReaderFragment rfidFragment;
    /**
     * Shows whether the reading succeeded or failed.
     */
    private ImageView statusIndicator;
    /**
     * Rectangle with status text.
     */
    private RelativeLayout statusLayout;
    /**
     * Animated image whose view tag holds the drawable id set in onResume; computeAnimationOffset
     * reads that tag to choose the movement distance.
     */
    private ImageView nfcBackImage;
    private ImageView nfcFrontImage;
    /**
     * Hidden in setupListeners and shown again by updateNfcViews only when the BLE reader is in
     * use.
     */
    private LinearLayout torchStatusLayout;
    private ImageView batteryIcon;
    private ImageView bleStateIcon;
    private LinearLayout logoLayout;
    private TextView logoLabel;

    /**
     * Tint put on bleStateIcon once the BLE reader is connected.
     */
    int activeColor = Color.parseColor("#5DB42D");
    /**
     * Whether BLE polling is stopped when the BLE device is released.
     */
    public boolean needToStopPolling = true;

    /**
     * Replaced on each startNfcAnimation call; processNfcIntent cancels it when a read begins.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("onCreate");

        // Rotation 1 forces portrait and 2 forces sensor landscape; any other value leaves the
        // orientation unchanged.
        int orientation = (DocumentReader.getInstance().getReaderSettings()).getRotation();
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (orientation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        setContentView(R.layout.reg_activity_rfid);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Check to see if we have retained the worker fragment.
        rfidFragment = (ReaderFragment)fragmentManager.findFragmentByTag(RFID_FRAGMENT_TAG);

        // If the Fragment is non-null, then it is currently being retained across a configuration change.
        if (rfidFragment == null) {
            // Added without a container, so the fragment has no UI and only does the work.
            rfidFragment = new ReaderFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(rfidFragment, RFID_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        skipButton = (ImageButton)findViewById(R.id.skipRfidBtn);
        enableNfcButton = (Button)findViewById(R.id.enableNfcBtn);
        progressBar = (ProgressBar)findViewById(R.id.rfidProgress);

        torchStatusLayout = (LinearLayout)findViewById(R.id.torchStatusLl);
        batteryIcon = (ImageView)findViewById(R.id.batteryIv);
        bleStateIcon = (ImageView)findViewById(R.id.bleStateIv);

        // Hidden when the scenario does not allow skipping the RFID step.
        if (!ScenarioUtils.isSkipRfidEnabled()) {
            skipButton.setVisibility(View.GONE);
        }

        statusLayout = (RelativeLayout)findViewById(R.id.statusLayout);
        statusText = (TextView)findViewById(R.id.rfidStatus);
        rfidDgText = (TextView)findViewById(R.id.currentRfidDgTv);
        nfcBackImage = (ImageView)findViewById(R.id.nfcAnimationBack);
        nfcFrontImage = (ImageView)findViewById(R.id.nfcAnimFront);
        statusIndicator = (ImageView)findViewById(R.id.rfidStatusIndicator);
        // Returns null on devices without NFC, which the check below relies on.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        logoLabel = (TextView)findViewById(R.id.logoLabel);
        logoLayout = (LinearLayout)findViewById(R.id.regulaLogoLayout);

        String errorMessage = null;
        boolean hasToExit = false;

        // The activity must exit when there is no adapter and no BLE reader is requested. A BLE
        // request also needs the BTDevice API and SDK 18 or newer.
        if (nfcAdapter == null && !ScenarioUtils.isBleRfidRequested()) {
            errorMessage = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
            hasToExit = true;
        } else if (ScenarioUtils.isBleRfidRequested()) {
            if (!ScenarioUtils.isBtDeviceApiAvailable()) {
                errorMessage = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
                hasToExit = true;
            } else if (Build.VERSION.SDK_INT < 18) {
                errorMessage = "Android 4.3 is not working with BLE";
                hasToExit = true;
            }
        }

        // finish() does not stop onCreate, so setupListeners below still runs, and all views must
        // already be bound at that point.
        if (hasToExit) {
            needToStopPolling = true;
            Logger.log(errorMessage);
            DocumentReader.getInstance().notifyError(3,
                    new DocumentReaderException(201, errorMessage));
            finish();
        }

        setupListeners();
    }

    /**
     * The tag must be an Integer set by onResume before this is called; a view without a tag fails
     * at unboxing.
     */
    private int getViewTagId(ImageView imageView) {
        return (Integer)imageView.getTag();
    }

    /**
     * In BLE mode the button stays visible while NFC is on, so the user can turn NFC off.
     * Otherwise the button is hidden when NFC is on, and foreground dispatch is enabled only if
     * DocumentReader can recognize.
     */
    private void updateNfcButtonVisibility() {
        if (ScenarioUtils.isBleReaderUsed(bleWrapper)) {
            enableNfcButton.setVisibility(isNfcEnabled() ? View.VISIBLE : View.GONE);
        } else {
            if (isNfcEnabled()) {
                enableNfcButton.setVisibility(View.GONE);
                if (!DocumentReader.getInstance().canRecognize()) {
                    return;
                }
                enableNfcDispatch(this, nfcAdapter);
            } else {
                enableNfcButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so adapter on/off changes are handled
     * only while the activity is in the foreground.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                // Turning built-in NFC off in BLE mode restarts the MTU and polling chain so the
                // external reader takes over again.
                if (shouldUseBle()) {
                    // When the built-in NFC gets enabled, polling of a connected BLE device is stopped
                    if (isNfcEnabled()) {
                        if (bleWrapper != null && bleWrapper.isConnected()) {
                            bleWrapper.stopPolling();
                        }
                    } else {
                        requestBleMtu();
                        checkBlePermissions();
                    }
                }
                updateNfcButtonVisibility();
            }
        }
    };

    /**
     * Target Y translation for the back image. For the passport or ID image it is front height
     * minus back height, for example 400 - 300 = 100. For the full-passport image only half the
     * back height is taken off, for example 400 - 150 = 250.
     */
    private float computeAnimationOffset() {
        int offset1, offset2;
        if (getViewTagId(nfcBackImage) == R.drawable.reg_nfc_passport
                || getViewTagId(nfcBackImage) == R.drawable.reg_nfc_id) {
            offset1 = nfcFrontImage.getHeight();
            offset2 = nfcBackImage.getHeight();
        } else {
            offset1 = nfcFrontImage.getHeight();
            offset2 = nfcBackImage.getHeight() / 2;
        }
        return offset1 - offset2;
    }

    private void setupListeners() {
        enableNfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // ACTION_NFC_SETTINGS exists from API 16; older versions open the general wireless
                // settings.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }
                startActivity(intent);
            }
        });

        // needToStopPolling is set first so that unbindBleService stops BLE polling before the
        // error is reported and the activity closes.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Clicked on skip button");
                needToStopPolling = true;
                unbindBleService();
                DocumentReader
                        .getInstance()
                        .notifyError(2,
                                (DocumentReaderException)null);
                finish();
            }
        });

        // Logo visibility depends on the device checker; the label is set to the black text color.
        if (DocumentReader.getInstance().deviceChecker.shouldShowLogo()) {
            logoLayout.setVisibility(View.VISIBLE);
            logoLabel.setTextColor(getResources().getColor(R.color.blackText));
        }

        // Starts hidden; updateNfcViews shows it only when the BLE reader is used.
        torchStatusLayout.setVisibility(View.INVISIBLE);
        updateNfcViews();
    }

    /**
     * Picks the front image and which image is drawn on top for the BLE reader or the phone. It
     * also asks for BLE permissions in BLE mode, then restarts the prompt and animation.
     */
    private void updateNfcViews() {
        if (ScenarioUtils.isBleReaderUsed(bleWrapper)) {
            torchStatusLayout.setVisibility(View.VISIBLE);
            checkBlePermissions();
            enableNfcButton.setText(getString(Strings.strDisableNFC));
            nfcFrontImage.setImageResource(R.drawable.reg_nfc_1120);
            nfcBackImage.bringToFront();
        } else {
            nfcFrontImage.setImageResource(R.drawable.reg_nfc_phone);
            nfcFrontImage.bringToFront();
        }
        showPlacementPrompt();
    }

    /**
     * False both when the device has no adapter and when NFC is switched off.
     */
    private boolean isNfcEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * The BLE MTU chain is skipped while built-in NFC is on. If the MTU is already at its maximum,
     * onMtuChanged(512) is called directly so polling starts without a new request; otherwise the
     * maximum MTU is requested.
     */
    private void requestBleMtu() {
        if (isNfcEnabled()) {
            return;
        }

        if (bleWrapper.isMtuValueMax()) {
            bleCallback.onMtuChanged(512);
        } else {
            bleWrapper.requestMaxMtu();
        }
    }

    /**
     * Called from onPause; it is harmless when no adapter exists.
     */
    @SuppressLint("MissingPermission")
    private void disableNfcDispatch(Activity activity, NfcAdapter nfcAdapter) {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
            Logger.log("NFC adapter dispatch disabled");
        }
    }

    /**
     * Posted to handler because the fragment may report from outside the UI thread. Text and
     * progress change only when pendingMessage is non-empty, and a value outside 0..100, for
     * example -1 or 150, leaves the bar as it is.
     */
    private void showReadingProgress(final int progressValue) {
        handler.post(new Runnable() {
            public void run() {
                rfidDgText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                String pendingMessage = rfidFragment.pendingMessage;
                if (pendingMessage != null && !pendingMessage.isEmpty()) {
                        rfidDgText.setText(pendingMessage);
                        // Progress is set only when the value is valid.
                        if (progressValue >= 0 && progressValue <= 100) {
                            progressBar.setProgress(progressValue);
                        }
                }
            }
        });
    }

    /**
     * Posted to the view's queue so it runs once the view is attached. The back image fades in,
     * then moves by computeAnimationOffset back and forth forever, taking 2250 ms per leg for
     * country "USA" and 2000 ms otherwise.
     */
    private void startNfcAnimation() {
        nfcBackImage.post(new Runnable() {
            public void run() {
                // Text field 1 is compared with "USA" here and in onResume.
                String country = DocumentReader.getInstance().results
                        .getTextFieldValue(1);
                ObjectAnimator fadeInAnimator =
                        ObjectAnimator.ofFloat(nfcBackImage, View.ALPHA, 0f, 1f);
                fadeInAnimator.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                ObjectAnimator animator =
                        ObjectAnimator.ofFloat(nfcBackImage, View.TRANSLATION_Y, computeAnimationOffset());
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);

                if (country != null && country.equals("USA")) {
                    animator.setDuration(2250);
                } else {
                    animator.setDuration(2000);
                }
                // Any earlier AnimatorSet is cancelled and replaced; processNfcIntent cancels the
                // current one when a read starts. The move repeats forever, reversing each cycle.
                animatorSet.cancel();
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(fadeInAnimator, animator);
                nfcBackImage.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });
    }

    /**
     * Shows the BLE or phone placement message, hides the result rectangle and restarts the
     * animation. errorTimeoutRunnable uses it to let the user try again.
     */
    void showPlacementPrompt() {
        String message;
        if (ScenarioUtils.isBleReaderUsed(bleWrapper)) {
            message = getString(Strings.strPlace1120OnTheDocument);
        } else {
            message = getString(Strings.strPlacePhoneOnDoc);
        }

        statusText.setText(message);
        statusLayout.setVisibility(View.GONE);
        startNfcAnimation();
    }

    /**
     * Clears the transceiver's tag and the RequestTracker so nothing from this session stays
     * behind after leaving.
     */
    @Override
    public void onBackPressed() {
        needToStopPolling = true;
        DocumentReader.getInstance().transceiver.nfcTag = null;
        RequestTracker.getInstance().clear();
        super.onBackPressed();
    }

    /**
     * Makes the system send IsoDep tag discoveries to this activity while it is in the foreground.
     * On API 31+ the PendingIntent must be mutable so the system can add the tag extra.
     */
    @SuppressLint("MissingPermission")
    private void enableNfcDispatch(Activity activity, NfcAdapter nfcAdapter) {
        // The intent targets this same activity class, so a found tag arrives through onNewIntent.
        Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());

        PendingIntent pendingIntent =
                PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                        Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter[] intentFilter = new IntentFilter[] { new IntentFilter() };

        intentFilter[0].addAction(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED);
        intentFilter[0].addCategory(Intent.CATEGORY_DEFAULT);

        // Only tags that expose IsoDep match the tech list; other tag types are not delivered.
        String[][] techListsArray = new String[][] { new String[] { IsoDep.class.getName() } };
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilter, techListsArray);

        Logger.log("NFC adapter dispatch enabled for " + IsoDep.class.getName());
    }

    /**
     * Gets both NFC tag intents and the intent that onReceivedATRResponse starts itself. That
     * second intent has no action, so isTechDiscovered is false and the BLE tag path is taken.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("onNewIntent");
        String action = intent.getAction();
        processNfcIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));
        needToStopPolling = false;
    }

    /**
     * Task to be executed in case some problem occurs during NFC process step.
     */
    Runnable errorTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //  in case we do not finish the activity after error occurs,
            //  we must allow user to start the process again
            showPlacementPrompt();
        }
    };

    /**
     * Removes any pending reset, switches the UI into reading state, stops the placement animation
     * and reports progress step 1 before choosing the tag source.
     */
    private void processNfcIntent(Intent intent, boolean isTechDiscovered) {
        Logger.log("Intent received");

        handler.removeCallbacks(errorTimeoutRunnable);
        skipButton.setVisibility(View.GONE);

        rfidDgText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        animatorSet.cancel();
        statusLayout.setVisibility(View.GONE);

        DocumentReader.getInstance().onProgress(1, (Bundle)null);

        if (isTechDiscovered) {
            String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                Logger.log("NfcAdapter.ACTION_TECH_DISCOVERED");

                // we've found the chip so can start reading
                statusText.setText(getString(Strings.strReadingRFID));
                Logger.log("Chip reading started!");

                Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                Logger.log("nfcTag extracted from NfcAdapter.EXTRA_TAG");

                // When the tag or its IsoDep is null, this returns without calling the fragment.
                if (nfcTag != null) {
                    IsoDep isoDep = IsoDep.get(nfcTag);
                    Logger.log("IsoDep.get(nfcTag) successful");
                    if (isoDep == null) {
                        return;
                    }

                    Logger.log("Passing to fragment");
                    // Wraps IsoDep so the fragment can take built-in and BLE tags through one
                    // type.
                    rfidFragment.readTag(new IsoDepUniversalWrapper(isoDep));
                }
            }
        } else {
            // BLE path: onReceivedATRResponse has already stored a BleNfcTag in
            // rfidFragment.nfcTag.
            rfidFragment.readTag(null);
        }
    }

    /**
     * Only the progress value is used; the log list is ignored.
     */
    @Override
    public void onTagsRead(int progress, List<String> log) {
        showReadingProgress(progress);
    }

    /**
     * Called once RFID reading is finished (with or without success).
     * <p>Finishes the activity in case of successful processing and sets the status indicator.</p>
     * @param resultCode result of the reading
     */
    @Override
    public void onReadFinished(int resultCode) {
        boolean processing = true;
        rfidDgText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // Moves the back image back to its resting position once the read ends.
        nfcBackImage.animate().translationX(0).translationY(0);

        if (resultCode == 1) {
            statusText.setText(getString(Strings.RSDT_RFID_READING_FINISHED));
            statusIndicator.setImageResource(R.drawable.reg_ok);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.bringToFront();
            processing = false;
            Logger.log("Processing finished: closing RFIDActivity");
        } else {
            String errorText = getString(Strings.RFID_Error_Failed) + "\n"
                    + ErrorMessageResolver.getErrorMessage(this, resultCode);
            statusText.setText(errorText);
            statusIndicator.setImageResource(R.drawable.reg_fail);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.bringToFront();

            // The error code goes out in the bundle with progress step 2, and the placement prompt
            // returns after the configured timeout.
            if (isFatalErrorCode(resultCode) || DocumentReader.getInstance().nfcInProgress) {
                Bundle bundle = new Bundle();
                bundle.putInt(RFID_ERROR_CODE, resultCode);
                DocumentReader.getInstance().onProgress(2, bundle);

                handler.postDelayed(errorTimeoutRunnable, getResources().getInteger(R.integer.reg_rfid_activity_error_timeout));
                Logger.log("Reading failed: making skip visible");
                skipButton.setVisibility(View.VISIBLE);
            } else {
                processing = false;
                Logger.log("Reading failed: finish without results, closing RFIDActivity");
            }
        }

        // Both closing paths report notifyError(1, null) and finish after 300 ms, so the success
        // or failure message is visible briefly. needToStopPolling makes the later unbind stop
        // polling.
        if (!processing) {
            needToStopPolling = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentReader.getInstance().notifyError(1, (DocumentReaderException)null);
                    finish();
                }
            }, 300);
        }
    }

    /**
     * Tints layer index 2 of the progress drawable, so the drawable must be a LayerDrawable with
     * at least three layers; onResume calls this each time.
     */
    public void applyProgressBarColor() {
        ((LayerDrawable)progressBar.getProgressDrawable()).getDrawable(2).setColorFilter(getResources().getColor(R.color.blackText), PorterDuff.Mode.SRC);
    }

    /**
     * The base class gets bleCallback through this method.
     */
    @Override
    protected BleCallback createBleCallback() {
        return bleCallback;
    }

    /**
     * Returns true only for the listed codes other than 1 and the two excluded values, which are
     * checked first. For example, 1 and 0 give false, Integer.MIN_VALUE gives true, and
     * -2046820352 gives false because its exclusion comes first.
     */
    private boolean isFatalErrorCode(int code) {
        return code != 1
                && code != -2046820352
                && code != -2147352572
                && (code == -2147352576
                || code == -2147418112
                || code == -2147352576
                || code == -2046820352
                || code == -2096693248
                || code == Integer.MIN_VALUE);
    }

    /**
     * Foreground dispatch must be turned off before the activity leaves the foreground. The catch
     * covers unregistering a receiver that was never registered, as happens below SDK 18.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Logger.log("onPause");
        if (isNfcEnabled()) {
            disableNfcDispatch(this, nfcAdapter);
        }

        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            Logger.error(e);
        }

        // Detaches bleCallback so BLE events are not handled while paused.
        if (bleWrapper != null) {
            bleWrapper.removeCallback(bleCallback);
        }
        Logger.log("OnPause: all reg_done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");
        applyProgressBarColor();
        // The state receiver is registered only on SDK 18+, matching the BLE minimum checked in
        // onCreate.
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
                registerReceiver(stateReceiver, intentFilter);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        updateNfcButtonVisibility();
        // The document type comes from text field 35 when present, where "ID-3" maps to 2.
        // Otherwise it is the first candidate's type, and 0 is used when there are no candidates.
        int documentType = 0;
        String docType = DocumentReader.getInstance().results
                .getTextFieldValue(35);
        if (docType == null) {
            if (DocumentReader.getInstance().results.candidates.size() > 0) {
                documentType = DocumentReader.getInstance().results.candidates.get(0).type;
            } else if (DocumentReader.getInstance().results.candidates != null
                    && DocumentReader.getInstance().results.candidates.size() > 0) {
                documentType = DocumentReader.getInstance().results.candidates.get(0).type;
            }
        } else if (docType.equals("ID-3")) {
            documentType = 2;
        }

        String country = DocumentReader.getInstance().results
                .getTextFieldValue(1);
        // Type 2 with country "USA" picks the full-passport image, other type 2 picks the passport
        // image, and anything else picks the ID image. Each id is also stored as the view tag for
        // computeAnimationOffset.
        if (country != null && documentType == 2 && country.equals("USA")) {
            nfcBackImage.setImageResource(R.drawable.reg_nfc_full_passport);
            nfcBackImage.setTag(R.drawable.reg_nfc_full_passport);
        } else if (documentType == 2) {
            nfcBackImage.setImageResource(R.drawable.reg_nfc_passport);
            nfcBackImage.setTag(R.drawable.reg_nfc_passport);
        } else {
            nfcBackImage.setImageResource(R.drawable.reg_nfc_id);
            nfcBackImage.setTag(R.drawable.reg_nfc_id);
        }

        // When the retained fragment is still reading after recreation, the progress UI is
        // restored from its last status instead of restarting the prompt.
        if (rfidFragment.busy) {
            needToStopPolling = false;
            statusText.setText(getString(Strings.strReadingRFID));
            showReadingProgress(rfidFragment.lastStatus);
            skipButton.setVisibility(View.GONE);
        } else {
            startNfcAnimation();
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleResult(RequestResponseData requestResponseData, boolean isSuccess, String message) {
    }

    /**
     * Polling is stopped only when needToStopPolling is true, so a read that is still going can
     * keep the reader polling.
     */
    @Override
    protected void unbindBleService() {
        Logger.log("completeUsingBleDevice: isNeedToStopPolling=" + needToStopPolling);
        if (bleWrapper != null && needToStopPolling) {
            Logger.log("Stop polling");
            bleWrapper.stopPolling();
        }
        super.unbindBleService();
    }

    // Set once the BLE reader has come up connected; checkConnectionAndConnect then replays that state.
    private boolean isBleDeviceInitialized;

    /**
     * Shared BLE listener, detached in onPause; its callbacks form the chain from connection to
     * tag reading.
     */
    private final BleCallback bleCallback = new BleCallbackAdapter() {
        @Override
        public void onMtuChanged(int mtu) {
            // Starting polling clears needToStopPolling, so a later unbind leaves polling running
            // unless something sets the flag again.
            needToStopPolling = false;
            bleWrapper.startPolling();
        }

        @Override
        public void onParametersResponse(byte[] responseBytes) {
            bleWrapper.powerOn();
        }

        // Starting this activity again with SINGLE_TOP sends the intent to the existing instance's
        // onNewIntent, which then calls readTag(null).
        @Override
        public void onReceivedATRResponse(byte[] atrRsp) {
            //as soon as atr response received, replace the nfc tag with a ble one
            rfidFragment.nfcTag = new BleNfcTag(bleWrapper);
            //And deliver a new intent to this activity to proceed reading
            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger.log("BLE has connected");
            handler.post(new Runnable() {
                public void run() {
                    needToStopPolling = false;
                    isBleDeviceInitialized = true;
                    if (helpDialog != null && helpDialog.isVisible()) {
                        helpDialog.dismissAllowingStateLoss();
                    }
                    bleStateIcon.setColorFilter(activeColor);
                    if (bleWrapper != null) {
                        updateBatteryIcon(bleWrapper.getBatteryValue(), batteryIcon);
                    }
                }
            });
        }

        // The help dialog appears only if the search ended without a connection.
        @Override
        public void onDeviceStopSearching() {
            Logger.log("onDeviceStopSearching");
            if (!bleWrapper.isConnected()) {
                showHelpDialog();
            }
        }

        // A link loss is handled exactly like a disconnect.
        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger.log("Connection loss");
            onDeviceDisconnected(device);
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            isBleDeviceInitialized = false;
            showHelpDialog();
        }

        // Reading the battery level starts the MTU step and then reuses onDeviceConnected to
        // refresh the icons.
        @Override
        public void onBatteryValueReceived(int batteryValue) {
            Logger.log("onCharacteristicNotified battery level: " + batteryValue);
            requestBleMtu();
            onDeviceConnected(null);
        }

        // A present card powers the reader off; a removed card cancels the current BleNfcTag,
        // which assumes the fragment holds one.
        @Override
        public void onCardStatusChanged(byte[] message, boolean isCardPresent) {
            if (isCardPresent) {
                bleWrapper.powerOff();
            } else {
                ((BleNfcTag)rfidFragment.nfcTag).cancel();
            }
        }
    };

    /**
     * When the fragment already holds a BleNfcTag, the base class handles the connection.
     * Otherwise a connected reader either replays the connected state, reads the battery to
     * continue the chain, or asks for the MTU directly.
     */
    @Override
    protected void checkConnectionAndConnect() {
        updateNfcViews();
        updateNfcButtonVisibility();
        if (rfidFragment.nfcTag instanceof BleNfcTag) {
            super.checkConnectionAndConnect();
        } else {
            if (bleWrapper != null && bleWrapper.isConnected()) {
                bleStateIcon.setColorFilter(activeColor);
                if (isBleDeviceInitialized) {
                    bleCallback.onDeviceConnected(null);
                } else if (ScenarioUtils.canReadBatteryLevel(bleWrapper)) {
                    Logger.log("Read battery level");
                    bleWrapper.readBatteryLevel();
                } else {
                    Logger.log("Request new mtu");
                    requestBleMtu();
                }
            }
        }
    }

    /**
     * Whether the BLE path is active depends only on the scenario setting.
     */
    @Override
    protected boolean shouldUseBle() {
        return ScenarioUtils.isBleDeviceEnabled();
    }
}
