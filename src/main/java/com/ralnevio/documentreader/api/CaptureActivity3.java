/*
 * Camera capture screen that sends preview frames to the DocumentReader singleton for recognition,
 * draws guidance through a DocumentReaderFragment overlay, and can drive a BLE torch to collect
 * extra lit frames (UV, white, IR) for one combined recognition. onFrame wraps each preview frame
 * in a TransferState whose FrameInfo carries crop rect, rotation and light code, then hands it to
 * processFrame or recognizeSerialImages on a worker thread. Results come back through onCompleted,
 * which updates status text and then either processes the buffered lastFrame or reopens the
 * readyForFrame gate. Fields such as lastFrame, readyForFrame, captureState and animationPause are
 * shared between the camera callbacks, the worker threads and the handler, and are guarded by the
 * static lock in many places. attachOverlay must run and the overlay must report onViewReady
 * before status text, frames or photos take effect, because viewsReady gates all three.
 */
package com.ralnevio.documentreader.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.CameraPreviewFragment;
import com.ralnevio.common.FrameSink;
import com.ralnevio.common.encoder.AvcVideoEncoder;
import com.ralnevio.common.encoder.FrameEncoder;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.orientation.OrientationUtil;
import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;
import com.ralnevio.common.support.ZoomCalculator;
import com.ralnevio.documentreader.api.ble.BleCallbackAdapter;
import com.ralnevio.documentreader.api.ble.gatt.BleCallback;
import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.callbacks.FileListener;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.parsing2.PageInfo;
import com.ralnevio.documentreader.api.parsing2.ResultGroup;
import com.ralnevio.documentreader.api.parsing2.ResultSet;
import com.ralnevio.documentreader.api.parsing2.TextField;
import com.ralnevio.documentreader.api.scanconfig.FrameInfo;
import com.ralnevio.documentreader.api.utils.FaceDetector;
import com.ralnevio.documentreader.api.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Acts as the camera's frame sink, the overlay's callback target, a sensor listener and the
 * completion callback for every recognition it starts, so one instance ties all of these flows
 * together.
 */
public class CaptureActivity3 extends BaseBleActivity implements FrameSink, DocumentReaderFragment.DocumentReaderCallbacks, SensorEventListener, CompletionCallback {

    /**
     * Static, so all instances share one monitor. It guards overlay creation, captureState,
     * pageIndex, lastFrame, readyForFrame in setReadyForFrame, deviceMoving and animationPause.
     */
    private static final Object lock = new Object();

    private DocumentTemplate template;
    /**
     * Holds "max", "none" or the mode from ScenarioUtils.getCropMode. "none" turns off
     * applyCropRect and hides the change-frame button, and "max" selects the collapse icon.
     */
    private String cropMode;

    private DocumentReaderFragment overlayFragment;
    private SensorManager sensorManager;
    private Sensor motionSensor;
    private Sensor accelSensor;
    private Sensor lightSensor;
    private OrientationEventListener orientationListener;
    private FaceDetector faceDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private RelativeLayout overlayLayout;
    private RelativeLayout cameraLayout;

    private boolean assistShown;
    private boolean currentStatusLocked;
    private boolean mainStatusLocked;
    private boolean manualCapture;

    private boolean flashOn;

    private boolean animationPause;
    private boolean deviceMoving;
    private boolean focusPause;
    private boolean forceOrientation;
    private boolean flipPending;
    private boolean captureVisible;

    /**
     * Numeric mode taken from the template. With 1, the capture button only resets the mode to 0.
     * With 2 and a connected torch, capture goes through the BLE serial path. The value is also
     * passed to ScenarioUtils.isPreviewMode.
     */
    private int overlayMode;
    /**
     * Stays -1 until onResume or handleOrientation sets it. It is then 0, 1 or 2, and
     * createFrameInfo, applyCropRect and focusAtTouch branch on it.
     */
    private int deviceOrientation = -1;
    private int cameraCount;

    /**
     * Newest preview frame copied in onFrame. It is kept so a manual or BLE capture, or
     * onCompleted with status 0, can process it. setReadyForFrame and orientation changes drop it.
     */
    private TransferState lastFrame;
    /**
     * Frame handed to processFrame, or the frame picked when BLE capture starts. onFrame later
     * uses it as the main image of a serial recognition.
     */
    private TransferState pendingFrame;
    private TransferState mainFrame;
    /**
     * Lit frames collected by storeFlashFrames and the IR stage of onFrame. They are cleared by
     * startUvCapture and by a status-6 completion so each serial capture starts empty.
     */
    private TransferState whiteFrame;
    private TransferState uvFrame;
    private TransferState uvFrame2;
    private TransferState irFrame1;
    private TransferState irFrame2;
    /**
     * Results of the pages read so far in a multipage document. skipPage and exit publish them as
     * the final results.
     */
    private DocumentReaderResults pendingResults;

    /**
     * Set once setMirrored succeeds. onViewReady sizes the frame layout from the camera preview
     * only after this.
     */
    private boolean cameraSwitched;
    /**
     * Gate for recognition. It is false while a frame is being recognized, so onFrame starts no
     * second job until onCompleted or setReadyForFrame opens it again.
     */
    private boolean readyForFrame = true;
    /**
     * While true, frames are dropped if the device is moving or focus is locked with focusPause
     * set. startUvCapture and status 7 clear it so lit frames keep flowing.
     */
    private boolean recognitionPaused = true;
    private boolean uvActive;
    private boolean irPaused;
    /**
     * Set by torch callbacks to tell storeFlashFrames which lit frame it may store next: first UV,
     * second UV or white.
     */
    private boolean uvStartPending;
    private boolean whitePending;
    private boolean secondUvPending;

    private boolean viewsReady;
    private boolean skipPageShown;

    private boolean destroyed;

    /**
     * The first 3 frames after each setMirrored are counted and dropped before any other checks
     * run.
     */
    private int skippedFrames;
    /**
     * Status code from the last onCompleted, also changed inside onFrame. Values the code reacts
     * to are 0, 1, 6, 7 and 9. For example, 6 runs the torch serial capture and 9 collects IR
     * frames.
     */
    private int captureState;
    /**
     * lastAngle is -1 until handleOrientation first runs, and that first call always rebuilds the
     * overlay. lastHologramAngle lets onCompleted restart the hologram only when the angle
     * changes.
     */
    private int lastAngle = -1, lastHologramAngle;

    private long lastMotionTime;
    /**
     * Reset in restartCapture and used only in timing logs. scanStartTime marks the start of a
     * torch capture and feeds the reported scan times.
     */
    private long startTime = System.currentTimeMillis();
    private long scanStartTime;
    private long fullAuthTime;

    private float lastX, lastY, lastZ;

    /**
     * Selects the entry of results.documentPosition checked in onCompleted. showNextPage
     * increments it for every new page.
     */
    private int pageIndex;

    /**
     * A confirmed single tap focuses the camera at the touch point. Double taps fall through to
     * the default handling.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            focusAtTouch(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }
    };

    /**
     * Pinch zoom: the scale factor is turned into a zoom value for the camera, and the resulting
     * ratio is flashed as a temporary message.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            cameraFragment.setZoom(ZoomCalculator.calculateZoom(cameraFragment, detector.getScaleFactor()));
            showTemporaryMessage("Zoom: " + cameraFragment.getZoomRatio() + "x");
            return true;
        }
    };

    /**
     * Hides the secondary status once a timed setStatus on that line runs out.
     */
    private final Runnable hideCurrentStatus = new Runnable() {
        @Override
        public void run() {
            overlayFragment.setStatusVisibility(false, View.INVISIBLE);
        }
    };
    /**
     * Puts the main status back to "looking for document" once a timed main message runs out.
     */
    private final Runnable showLookingDocument = new Runnable() {
        @Override
        public void run() {
            setStatus(true, getString(R.string.strLookingDocument));
        }
    };
    /**
     * Repaints the frame in the normal text color one second after a glare or boundary error
     * turned it to the accent color.
     */
    private final Runnable retryCapture = new Runnable() {
        @Override
        public void run() {
            overlayFragment.updateFrameLayout(cropMode, ViewStyleHelper.getTextColor());
        }
    };
    private final Runnable hideMetaData = new Runnable() {
        @Override
        public void run() {
            overlayFragment.setMetaDataVisible(false);
        }
    };

    /**
     * Runs from the shutter callback, so status and spinner appear as the picture is taken and
     * before recognition starts.
     */
    private void showProcessing() {
        setStatus(true, getString(R.string.strPhotoProcessing));
        overlayFragment.setLoadingVisible(true);
        overlayFragment.fadeOutAnimationView();
    }

    /**
     * Cycles through camera ids. With cameraCount 2 and current id 1, the next id is 2 and wraps
     * to 0. The flash icon is reset because restartCapture turns flashOn off, and a new reader
     * session and encoder start for the new camera.
     */
    private void swapCamera() {
        int cameraId = cameraFragment.getCameraId() + 1;
        cameraId = cameraId >= cameraCount ? 0 : cameraId;
        restartCapture(cameraId);
        overlayFragment.setLightIcon(ViewStyleHelper.getFlashOffIcon(this));

        DocumentReader.getInstance().startNewSession();
        restartEncoder();
    }

    /**
     * With overlayMode 1, the first press only leaves that mode and shows the looking status.
     */
    private void onCaptureClicked() {
        if (overlayMode == 1) {
            overlayMode = 0;
            setStatus(true, getString(R.string.strLookingDocument));
            return;
        }
        disableControls();
        manualCapture = true;
        // In BLE capture mode no picture is taken. State 6 and the buffered frame make onFrame run
        // the torch sequence on the frames that follow.
        if (isBleCaptureMode()) {
            captureState = 6;
            pendingFrame = lastFrame;
        } else {
            cameraFragment.capturePicture(new CameraPreviewFragment.ShutterCallback() {
                @Override
                public void onShutter() {
                    showProcessing();
                }
            }, new CameraPreviewFragment.PictureCallback() {
                @Override
                public void onPictureTaken(final Bitmap bitmap) {
                    // The picture is processed with captureButtonScenario when one is set, and
                    // otherwise with the current scenario.
                    final String fakeDocumentType = DocumentReader.getInstance().getProcessParams().getScenario();
                    final String mDocumentType = DocumentReader.getInstance().getProcessParams().captureButtonScenario != null ? DocumentReader.getInstance().getProcessParams().captureButtonScenario : fakeDocumentType;
                    processPhoto(bitmap, mDocumentType);
                }
            });
        }
    }

    /**
     * Toggles between "max" and the template's own crop mode. Leaving "max" uses the two-argument
     * getCropMode, without a camera id. Passing -1 as color lets updateFrameLayout pick its
     * default.
     */
    private void toggleCropMode() {
        cropMode = cropMode.equals("max") ? ScenarioUtils.getCropMode(template, DocumentReader.getInstance().getProcessParams().manualCrop) : "max";
        overlayFragment.setChangeFrameIcon(cropDrawable(cropMode));
        overlayFragment.updateFrameLayout(cropMode, -1);
    }

    /**
     * Also stops the orientation listener and motion and light sensors, so a rotation or shake
     * cannot rebuild the overlay or change status while a picture is processed.
     */
    private void disableControls() {
        overlayFragment.setButtonsVisible(false);
        overlayFragment.setChangeFrameEnabled(false);
        overlayFragment.setHintVisible(false);
        overlayFragment.setFrameVisible(false);
        unregisterSensors();
    }

    /**
     * Request type 2 selects the Camera2-based fragment. Every other value selects the older
     * camera fragment.
     */
    private CameraPreviewFragment createCameraFragment() {
        if (ScenarioUtils.getRequestType() == 2) {
            return new Camera2Fragment();
        } else {
            return new CameraFragment();
        }
    }

    /**
     * Works only when an encoder is already running. The current device orientation is copied into
     * orientation so that startEncoder's check for orientation != -1 passes.
     */
    private void restartEncoder() {
        if (Build.VERSION.SDK_INT >= 18 && frameEncoder != null) {
            frameEncoder.stop();
            orientation = deviceOrientation;
            resetEncoder();
        }
    }

    private boolean isBleCaptureMode() {
        // BLE capture needs both overlay mode 2 and a connected torch that the scenario allows.
        return overlayMode == 2 && isBleConnected();
    }

    private boolean isBleConnected() {
        return bleWrapper != null && bleWrapper.isConnected() && shouldUseBle();
    }

    /**
     * Preview callbacks follow the flash state: flashOn true enables them and false disables them.
     */
    private void toggleLight() {
        flashOn = !flashOn;
        cameraFragment.setPreviewCallbackEnabled(flashOn);
        if (flashOn) {
            overlayFragment.setLightIcon(ViewStyleHelper.getFlashOnIcon(this));
        } else {
            overlayFragment.setLightIcon(ViewStyleHelper.getFlashOffIcon(this));
        }
    }

    // attaches overlay to root layout for appropriate device orientation
    private void attachOverlay() {
        // viewsReady stays false until the new fragment calls onViewReady, so frames and status
        // updates wait for it. Posting to the layout delays the work until the container has
        // measured sizes to pass.
        viewsReady = false;
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    overlayFragment = new DocumentReaderFragment();
                }
                // pass container measured dimensions and orientation to fragment
                Bundle overlayArguments = new Bundle();
                overlayArguments.putInt("Orientation", deviceOrientation);
                overlayArguments.putInt("Width", overlayLayout.getMeasuredWidth());
                overlayArguments.putInt("Height", overlayLayout.getMeasuredHeight());

                overlayArguments.putInt("Top", overlayLayout.getTop());
                overlayArguments.putInt("Bottom", overlayLayout.getBottom());
                overlayArguments.putInt("Left", overlayLayout.getLeft());
                overlayArguments.putInt("Right", overlayLayout.getRight());

                overlayFragment.setArguments(overlayArguments);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.overlayUi, overlayFragment);
                // Allowing state loss lets the posted replace go through even if it runs after the
                // activity saved its state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void resetEncoder() {
        // Clearing the field is what lets startEncoder build a new one, since it returns without
        // work while an encoder exists.
        frameEncoder = null;
        startEncoder();
    }

    /**
     * The accelerometer is not listed here because onSensorChanged unregisters it after its first
     * reading.
     */
    private void unregisterSensors() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (motionSensor != null) {
            sensorManager.unregisterListener(this, motionSensor);
        }
        if (lightSensor != null) {
            sensorManager.unregisterListener(this, lightSensor);
        }
    }

    protected void applyCameraSettings() {
        if (cameraFragment == null) return;
        // With MRZ enabled, frames are skipped while focus is locked and recognition is paused.
        // See the focus check in onFrame.
        focusPause = ScenarioUtils.isMrzEnabled();
        cameraFragment.setFlash(ScenarioUtils.isLivenessEnabled());
    }

    //Set next page Graphic
    private void showNextPage() {
        // Does work only once per flip request from handleResults. onViewReady also calls this
        // method, which then returns at once.
        if (flipPending) flipPending = false;
        else return;

        synchronized (lock) {
            // The message lasts three half-flip times, which matches the delay used to clear
            // animationPause. animationPause makes onFrame drop frames during the flip.
            setStatus(false, getString(R.string.strPresentNextPage), getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
            animationPause = true;
        }

        if (ViewStyleHelper.isSoundEnabled())
            overlayFragment.flipCard(
                    ViewStyleHelper.getCardFrontDrawable(this),
                    ViewStyleHelper.getScaleType(),
                    ViewStyleHelper.getPreviewMatrix(),
                    ViewStyleHelper.getCardBackDrawable(this),
                    ViewStyleHelper.getPreviewScaleType(),
                    ViewStyleHelper.getOverlayMatrix()
            );
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        animationPause = false;
                    }
                }
            }, getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
        }

        // The skip button is remembered so onViewReady can show it again after the overlay is
        // rebuilt.
        if (ScenarioUtils.isPdfEnabled()) {
            skipPageShown = true;
            overlayFragment.showSkipPage();
        }
        // State 0 and the next page index make onCompleted check the new page's position entry.
        synchronized (lock) {
            captureState = 0;
            pageIndex++;
        }
        overlayFragment.updateFrameLayout(cropMode, ViewStyleHelper.getTextColor());
        readyForFrame = true;
    }

    /**
     * Clears every lit frame so storeFlashFrames collects a new set, and locks focus and exposure
     * while the torch flashes. This method reads bleWrapper without checking it for null, so it
     * must only run in BLE capture.
     */
    private void startUvCapture() {
        whiteFrame = null;
        uvFrame = null;
        uvFrame2 = null;
        irFrame1 = null;
        irFrame2 = null;

        scanStartTime = System.currentTimeMillis();
        Logger.log("startUVWhiteImageProcess");

        if (cameraFragment != null) {
            cameraFragment.setFocusMode(true, true);
            uvActive = true;
        }

        recognitionPaused = false;
        bleWrapper.requestFlashing();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onCompleted(int captureState, final DocumentReaderResults results, DocumentReaderException e) {
        Logger.log("onFrameProcessingCompleted: action, " + captureState + ", error: " + e + ", isActivityDestroyed: " + destroyed);
        // After onDestroy, late results are dropped so no destroyed view is touched.
        if (destroyed) return;

        synchronized (lock) {
            this.captureState = captureState;
        }

        // Stamps the results with the reader session id, but only when ScenarioUtils.hasConfig()
        // is true.
        if (results != null && ScenarioUtils.hasConfig()) {
            if (DocumentReader.getInstance().sessionId != null)
                results.sessionId = DocumentReader.getInstance().sessionId.toString();
        }

        boolean showGlareError = false;
        boolean showBoundariesError = false;

        switch (this.captureState) {

            // Status 6 starts a new torch sequence, so any lit frames from a previous attempt are
            // thrown away.
            case 6:
                uvFrame = null;
                uvFrame2 = null;
                whiteFrame = null;
                irFrame1 = null;
                irFrame2 = null;
                focusPause = ScenarioUtils.isMrzEnabled();
                break;

            case 9:
                if (results != null) {
                    results.fullAuthTime = (int) fullAuthTime;
                }
                break;

            // With frame detection on, status 7 turns the light on through resume(true) and
            // returns. If the light is already on, it goes on as 0. Status 0 with the light on
            // turns it off through resume(false) and returns. Either resume reopens frames after
            // 700 ms.
            case 7:
            case 0:
                if (DocumentReader.getInstance().getProcessParams().frameDetection) {
                    if (this.captureState != 0) {
                        if (this.captureState == 7) {
                            overlayFragment.setFrameVisible(false);
                            recognitionPaused = false;
                            focusPause = true;
                            if (!flashOn) {
                                resume(true);
                                return;
                            }
                            this.captureState = 0;
                        }
                    } else {
                        if (flashOn) {
                            focusPause = ScenarioUtils.isMrzEnabled();
                            recognitionPaused = true;
                            resume(false);
                            return;
                        }
                    }
                    // With no results, the last angle is reused, so the hologram restarts only
                    // when a result reports a new angle.
                    int hologramAngle = results != null ? results.hologramAngle : lastHologramAngle;
                    if (hologramAngle != lastHologramAngle) {
                        lastHologramAngle = hologramAngle;
                        overlayFragment.startHologram(hologramAngle);
                    }
                } else {
                    focusPause = ScenarioUtils.isMrzEnabled();
                    this.captureState = 0;
                }
                break;
        }

        switch (this.captureState) {
            case 1:
                // Status 1 ends the scan. With still capture, a full-resolution picture is taken
                // and processed; the saved scenario is first restored if there is one. Otherwise
                // the results go straight to handleResults.
                if (ScenarioUtils.isStillCaptureEnabled()) {
                    if (DocumentReader.getInstance().savedProcessParam != null && !DocumentReader.getInstance().savedProcessParam.isEmpty()) {
                        DocumentReader.getInstance().getProcessParams().scenario = DocumentReader.getInstance().savedProcessParam;
                        DocumentReader.getInstance().savedProcessParam = null;
                        this.captureState = 0;
                    }
                    disableControls();
                    manualCapture = true;
                    cameraFragment.capturePicture(new CameraPreviewFragment.ShutterCallback() {
                        @Override
                        public void onShutter() {
                            showProcessing();
                        }
                    }, new CameraPreviewFragment.PictureCallback() {
                        @Override
                        public void onPictureTaken(final Bitmap bitmap) {
                            processPhoto(bitmap, DocumentReader.getInstance().getProcessParams().scenario);
                        }
                    });
                } else {
                    handleResults(results);
                }
                return;

            case 0:
            case 6:
                if (results != null) {
                    if (cameraFragment != null) {
                        cameraFragment.setFlashMode(results.flashMode);
                    }
                    // Uses the received status: a 6 with results restarts UV capture, even though
                    // the first switch already cleared the frames.
                    if (captureState == 6) {
                        startUvCapture();
                    }
                }
                break;
        }

        if (results != null) {
            // Checks the current page's tilt and size. With angle 3 and area 40, neither the tilt
            // rule nor the area rule passes, so "document too small" is shown and both error flags
            // are set. With angle 7, "hold straight" wins whatever the area is.
            if (results.documentPosition.size() > pageIndex) {
                PageInfo pageData = results.documentPosition.get(pageIndex);
                setStatus(true, getString(R.string.strProcessingDocument));
                showTemporaryMessage("Perspective angle: " + pageData.objIntAngleDev);
                Logger.log("Document tilt angle:" + pageData.objIntAngleDev);
                Logger.log("Document occupied area:" + pageData.objArea);

                if (pageData.objIntAngleDev > 5) {
                    setStatus(false, getString(R.string.strHoldDocumentStraight));
                    showGlareError = true;
                    showBoundariesError = true;
                } else if (pageData.objArea >= 50) {
                    showGlareError = true;
                } else {
                    setStatus(false, getString(R.string.strDocumentTooSmall));
                    showBoundariesError = true;
                    showGlareError = true;
                }
            }
            // The glare message is considered only when the boundaries are fine and getGlareStatus
            // returns 0 for this page.
            if (!showBoundariesError && (results.getGlareStatus(0, -1, pageIndex) == 0)) {
                setStatus(false, getString(R.string.strGlaresOnDocument));
            }
        }

        if (showGlareError) {
            overlayFragment.updateFrameLayout(cropMode, ViewStyleHelper.getAccentColor());
            // Removing first keeps a single pending repaint, so repeated errors push the
            // one-second reset further back instead of stacking it.
            handler.removeCallbacks(retryCapture);
            handler.postDelayed(retryCapture, 1000);
        }

        // For received status 0, errors are reported only when results with positions exist. Every
        // other status is always reported.
        if (captureState == 0) {
            if (results != null && results.documentPosition != null) {
                DocumentReader.getInstance().notifyError(captureState, e);
            }
        } else {
            DocumentReader.getInstance().notifyError(captureState, e);
        }

        synchronized (lock) {
            Logger.log("onCompleted: finished with status " + captureState);
            TransferState frame = lastFrame;
            // Status 0 processes the frame buffered while this recognition ran, so the next job
            // starts without waiting for a camera callback. A null frame makes processFrame just
            // reopen the gate. Other statuses simply reopen it.
            if (captureState == 0) {
                Logger.log("onCompleted: starting to process frame from memory");
                processFrame(frame);
                lastFrame = null;
            } else {
                Logger.log("onCompleted: finished with status " + captureState);
                readyForFrame = true;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final long created = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both extras default to true when absent, so only an explicit false reports error 3 and
        // finishes.
        if (intent != null) {
            Boolean permission = intent.getBooleanExtra("PermissionGranted", true);
            Boolean camera = intent.getBooleanExtra("AnyCameraAvailable", true);

            if (!permission) {
                DocumentReader.getInstance().notifyError(3, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
                finish();
            }

            if (!camera) {
                DocumentReader.getInstance().notifyError(3, new DocumentReaderException(1, getString(R.string.strCameraUnavailable)));
                finish();
            }
        }
        // The scenario name selects the template. A missing template or an empty scenario leads to
        // the "Incorrect scenario name" branch below.
        template = DocumentReader.getInstance().findField(DocumentReader.getInstance().getProcessParams().scenario);
        int cameraId = ScenarioUtils.getCameraId(this, template);

        setContentView(R.layout.reg_activity_capture_new);

        overlayLayout = (RelativeLayout) findViewById(R.id.overlayUi);
        cameraLayout = (RelativeLayout) findViewById(R.id.cameraUi);

        if (!DocumentReader.getInstance().getProcessParams().getScenario().isEmpty() && template != null) {
            cropMode = ScenarioUtils.getCropMode(template, DocumentReader.getInstance().getProcessParams().manualCrop, cameraId);
            overlayMode = ScenarioUtils.getOverlayMode(template);

            faceDetector = new FaceDetector(getApplicationContext());

            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // The linear acceleration sensor, which feeds the device-moving check, is looked
                // up only when ScenarioUtils.isCoreReady() is true.
                if (ScenarioUtils.isCoreReady()) {
                    motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
            }

            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int newOrientation) {
                    handleOrientation(newOrientation);
                }
            };

            FragmentManager fragmentMgr = getSupportFragmentManager();
            // After recreation the fragment manager still holds the camera fragment under its tag.
            // It is reused, and only a new one gets the camera id and applyCameraSettings.
            cameraFragment = (CameraPreviewFragment) fragmentMgr.findFragmentByTag("cameraFragmentTag");
            cameraCount = Camera.getNumberOfCameras();
            if (cameraFragment == null) {
                cameraFragment = createCameraFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("cameraID", cameraId);
                cameraFragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
                fragmentTransaction.add(R.id.cameraUi, cameraFragment, "cameraFragmentTag");
                fragmentTransaction.commit();
                applyCameraSettings();
            }
            cameraFragment.setPreviewSize(ScenarioUtils.getTorchMode(), ScenarioUtils.getFocusMode());
            cameraFragment.setZoom(ScenarioUtils.getBrightness());

            gestureDetector = new GestureDetector(this, gestureListener);
            scaleDetector = new ScaleGestureDetector(this, scaleListener);

            final long finished = System.currentTimeMillis();
            Logger.log("OnCreate finished, ms: " + (finished - created));
        } else {
            DocumentReader.getInstance().notifyError(3, new DocumentReaderException(2, "Incorrect scenario name"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is torn down only when it finished setup, which onViewReady marks by setting
        // viewsReady.
        if (viewsReady && overlayFragment != null) {
            overlayFragment.onDestroy();
        }
        viewsReady = false;
        // Makes any onCompleted that arrives later return at once.
        destroyed = true;
        unbindBleService();
        // not created when the activity finished early in onCreate
        if (faceDetector != null) {
            faceDetector.close();
        }
        faceDetector = null;
        // Drops every posted runnable, such as status resets, delayed capture enabling and battery
        // updates, so none runs against released views.
        handler.removeCallbacksAndMessages(null);
        gestureDetector = null;
        scaleDetector = null;
        orientationListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensors stop, and the frame gate closes and drops lastFrame, so nothing is recognized
        // while paused. flashOn is cleared because preview callbacks are also turned off.
        unregisterSensors();
        setReadyForFrame(false);
        if (overlayFragment != null) {
            overlayFragment.setLoadingVisible(false);
        }
        if (cameraFragment != null) {
            cameraFragment.setPreviewCallbackEnabled(false);
        }
        flashOn = false;
        faceDetector.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean listenerEnabled = false;

        // The lighting mode or the template orientation mode fixes the orientation: 1 gives 0, 4
        // gives 2 and 3 gives 1. Mode 2 starts at 2, forces one rebuild and still falls through to
        // automatic detection.
        if (ScenarioUtils.getLightingMode() == 1 || template.orientationMode == 1) {
            deviceOrientation = 0;
            orientation = deviceOrientation;
        } else if (ScenarioUtils.getLightingMode() == 4 || template.orientationMode == 4) {
            deviceOrientation = 2;
            orientation = deviceOrientation;
        } else if (ScenarioUtils.getLightingMode() == 3 || template.orientationMode == 3) {
            deviceOrientation = 1;
            orientation = deviceOrientation;
        } else {
            if (ScenarioUtils.getLightingMode() == 2 || template.orientationMode == 2) {
                deviceOrientation = 2;
                orientation = deviceOrientation;
                forceOrientation = true;
            }
            // auto mode
            if (accelSensor != null && orientationListener.canDetectOrientation()) {
                listenerEnabled = true;
                orientationListener.enable();
            } else {
                deviceOrientation = 0;
                orientation = deviceOrientation;
            }
        }

        // With the listener on, one accelerometer reading is requested and the overlay is attached
        // later from handleOrientation. Without it, the overlay is attached now.
        if (listenerEnabled) {
            sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            attachOverlay();
        }

        // The frame gate stays closed while the help dialog is showing.
        if (helpDialog == null || !helpDialog.isVisible()) {
            setReadyForFrame(true);
        }
    }

    @Override
    public void handleResult(RequestResponseData reqData, boolean succeed, String answer) {
        // just ignore for CaptureActivity
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Maps an angle in degrees to orientation 0, 1 or 2, and rebuilds the overlay when it changes.
     * Examples: 30 and 180 give 0, 90 gives 1, and 270 or -90 give 2. -1 is the value
     * OrientationEventListener reports when the angle is unknown.
     */
    private void handleOrientation(int currentAngle) {
        if (currentAngle == -1) return;

        //Start
        boolean init = false;
        if (lastAngle == -1) {
            lastAngle = currentAngle;
            init = true;
        }

        //Update orientation
        int newOrientation = 1;
        if (currentAngle <= 45 || currentAngle > 135) {
            if (currentAngle > 225 && currentAngle <= 315 || (currentAngle < -45) && (currentAngle > -135)) {
                newOrientation = 2;
            } else {
                newOrientation = 0;
            }
        }

        // In mode 2 an upright reading keeps the current orientation, so the screen never returns
        // to 0 from 2.
        if ((ScenarioUtils.getLightingMode() == 2 || template.orientationMode == 2) && newOrientation == 0) {
            newOrientation = deviceOrientation;
        }

        //Restart UI
        if (deviceOrientation != newOrientation || forceOrientation) {
            forceOrientation = false;

            // A change needs more than 15 degrees of movement since the last rebuild, unless this
            // is the first call. Moving from 80 to 90 rebuilds nothing.
            boolean angleChanged = Math.abs(lastAngle - currentAngle) > 15;
            if (angleChanged || init) {
                deviceOrientation = newOrientation;
                if (orientation == -1) {
                    orientation = newOrientation;
                }
                // The encoder is started here only if none is recording yet and the camera is
                // already open.
                if (!recording && cameraSwitched && Build.VERSION.SDK_INT >= 18) {
                    resetEncoder();
                    recording = ScenarioUtils.hasConfig();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        attachOverlay();
                    }
                });
                lastAngle = currentAngle;
                if (!forceOrientation) {
                    // The buffered frame was taken in the old orientation and is dropped. The new
                    // session is started off the calling thread before the encoder restarts.
                    lastFrame = null;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DocumentReader.getInstance().startNewSession();
                        }
                    }).start();
                    restartEncoder();
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // One reading classifies the tilt. x below -5 with |y| below 5 gives 90, x above 5
                // gives -90, and anything else gives 0. Only a 0 result reaches handleOrientation.
                // The sensor is unregistered after that single reading.
                float valueX = event.values[0];
                float valueY = event.values[1];
                int newOrientation = 0;
                if ((valueX < -5) && ((valueY < 5) && (valueY > -5))) {
                    newOrientation = 90;
                } else if ((valueX > 5) && ((valueY < 5) && (valueY > -5))) {
                    newOrientation = -90;
                }
                if (newOrientation == 0) {
                    handleOrientation(newOrientation);
                }
                sensorManager.unregisterListener(this, accelSensor);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                float currentX = event.values[0];
                float currentY = event.values[1];
                float currentZ = event.values[2];

                long now = System.currentTimeMillis();
                long previousTime = lastMotionTime;
                // Readings closer than 30 ms to the last sample only clear the moving flag and
                // keep the old reference values.
                if (now - previousTime > 30) {
                    lastMotionTime = now;

                    // speed check
                    float speed = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ) / (now - previousTime) * 10000;
                    if (speed > 150) {
                        synchronized (lock) {
                            deviceMoving = true;
                        }
                        setStatus(false, getString(R.string.strKeepDeviceStill), 1000);
                    } else {
                        synchronized (lock) {
                            deviceMoving = false;
                        }
                    }

                    lastX = currentX;
                    lastY = currentY;
                    lastZ = currentZ;
                } else {
                    synchronized (lock) {
                        deviceMoving = false;
                    }
                }
                break;
        }
    }

    @Override
    protected void startEncoder() {
        // An encoder starts only with a config, API 18+, a known orientation, a frame size whose
        // larger side is at most 1920, and no encoder running.
        if (ScenarioUtils.hasConfig() && Build.VERSION.SDK_INT >= 18 && orientation != -1 && Math.max(cameraFragment.getMinFocusDistance(), cameraFragment.getMaxPreviewWidth()) <= 1920 && frameEncoder == null) {
            frameEncoder = new AvcVideoEncoder(this, false, DocumentReader.getInstance().videoDirPath);
            super.startEncoder();
            frameEncoder.start(new FrameEncoder.EncodeCallback() {
                @Override
                public void onEncoded(int mCode, String mPath) {
                    // Code 2 is ignored, and so is a path with no file. Other finished parts go to
                    // the configured file listener, tagged with the current session id.
                    if (mCode == 2)
                        return;

                    final File partResult = new File(mPath);
                    if (!partResult.exists()) return;

                    FileListener fileListener = DocumentReader.getInstance().readerConfig;
                    if (fileListener != null)
                        fileListener.onFileReady(DocumentReader.getInstance().sessionId.toString(), partResult);
                }
            });
            recording = true;
        }
    }

    public void updateOverlay() {
        if (overlayFragment == null) return;

        // A custom subtitle pins the main status. The lock is lifted just long enough to write it
        // and then set again, so later setStatus calls on that line are ignored. Any pending
        // revert is cancelled first if the line was not already pinned. The title does the same
        // for the secondary line.
        if (ViewStyleHelper.getSubtitleText() != null) {
            if (!mainStatusLocked) handler.removeCallbacks(showLookingDocument);
            mainStatusLocked = false;
            setStatus(true, ViewStyleHelper.getSubtitleText());
            mainStatusLocked = true;
        } else mainStatusLocked = false;
        if (ViewStyleHelper.getTitleText() != null) {
            if (!currentStatusLocked) handler.removeCallbacks(hideCurrentStatus);
            currentStatusLocked = false;
            setStatus(false, ViewStyleHelper.getTitleText());
            currentStatusLocked = true;
        } else currentStatusLocked = false;

        if (ViewStyleHelper.isFlipEnabled()) overlayFragment.setStatusVisibility(true, View.VISIBLE);
        else overlayFragment.setStatusVisibility(true, View.INVISIBLE);

        //Main status
        {
            if (!ViewStyleHelper.isVibrationEnabled()) {
                handler.removeCallbacks(hideCurrentStatus);
                overlayFragment.setStatusVisibility(false, View.INVISIBLE);
            } else overlayFragment.setStatusVisibility(false, View.VISIBLE);

            overlayFragment.setStatusBackgroundColor(true, ViewStyleHelper.getTintColor());
            overlayFragment.setStatusTypeface(true, ViewStyleHelper.getSecondaryTypeface());
            overlayFragment.setStatusTextSize(true, ViewStyleHelper.getSecondaryTextSize());
            overlayFragment.setStatusTextColor(true, ViewStyleHelper.getHighlightColor(this));

        }

        //Secondary status
        {
            overlayFragment.setStatusBackgroundColor(false, ViewStyleHelper.getBackgroundColor());
            overlayFragment.setStatusTypeface(false, ViewStyleHelper.getTypeface());
            overlayFragment.setStatusTextSize(false, ViewStyleHelper.getTextSize());
            overlayFragment.setStatusTextColor(false, ViewStyleHelper.getSubtitleColor(this));
        }

        overlayFragment.setLabelColor(ViewStyleHelper.getLabelColor(this));
        overlayFragment.setFrameColor(ViewStyleHelper.getCropFrameColor(this));
        overlayFragment.setMaxHeight(ViewStyleHelper.getMaxHeight());
        overlayFragment.setMinimumWidth(ViewStyleHelper.getMinimumWidth());
        overlayFragment.setFrameDrawable(ViewStyleHelper.getTransparentDrawable(this));
        overlayFragment.setCustomStatus(ViewStyleHelper.getHintText());
        overlayFragment.setFrameRatio(ViewStyleHelper.getFrameRatio());
        // The mask is dimmed only when shouldShowHint is true for this template and camera.
        // Otherwise alpha 0 leaves the preview unmasked.
        overlayFragment.setMaskAlpha(ViewStyleHelper.shouldShowHint(template, cameraFragment.getCameraId()) ? ViewStyleHelper.getDimAlpha() : 0.0F);
        overlayFragment.setCornerSize((int) ViewStyleHelper.getCornerSize());
        overlayFragment.setStrokeCap(ViewStyleHelper.getStrokeCap());
        overlayFragment.setFrameStrokeWidth(ViewStyleHelper.getOutlineWidth());
        overlayFragment.setScaleFactor(ViewStyleHelper.getScaleFactor());
        overlayFragment.setFrameThickness(ViewStyleHelper.getCropFrameThickness(this));
        overlayFragment.setOrientationMode(ViewStyleHelper.getOrientationMode());
        overlayFragment.setCornerRadius(ViewStyleHelper.getCornerRadiusPx(this));
        overlayFragment.setSwapCameraIcon(ViewStyleHelper.getCameraSwapIcon(this));
        overlayFragment.setCaptureIcon(ViewStyleHelper.getCameraIcon(this));

        if (flashOn) {
            overlayFragment.setLightIcon(ViewStyleHelper.getFlashOnIcon(this));
        } else {
            overlayFragment.setLightIcon(ViewStyleHelper.getFlashOffIcon(this));
        }

        overlayFragment.setChangeFrameIcon(cropDrawable(cropMode));
        overlayFragment.setCaptureIcon(ViewStyleHelper.getCameraIcon(this));
        overlayFragment.setButtonSize((int) ViewStyleHelper.getButtonSize(this));

    }

    @Override
    protected BleCallback createBleCallback() {
        return bleCallback;
    }

    /**
     * Runs each time a newly attached overlay is ready, and again from setMirrored. It restyles
     * the overlay, restores the state a rebuild loses (capture button, skip button, BLE indicator)
     * and finishes any pending page flip.
     */
    @Override
    public void onViewReady() {
        if (template == null) {
            return;
        }
        if (overlayFragment == null) {
            return;
        }
        startEncoder();

        DocumentReaderFragment overlay = overlayFragment;
        viewsReady = true;
        animationPause = false;
        updateOverlay();


        // When a torch is required but not connected, the status is left as it was, since the BLE
        // callbacks post their own messages.
        if (ScenarioUtils.isPreviewMode(overlayMode)) {
            setStatus(true, getString(R.string.strPlaceDocumentInFrame));
        } else if (shouldUseBle() && bleWrapper != null && bleWrapper.isConnected()) {
            setStatus(true, getString(R.string.strLookingDocument));
        } else if (!shouldUseBle()) {
            setStatus(true, getString(R.string.strLookingDocument));
        }

        overlay.setDocumentType(template);
        overlay.setAltLayout(DocumentReader.getInstance().getProcessParams().altLayout);

        // The frame layout depends on preview size and sensor orientation, so it waits until the
        // camera has switched. The assist image is shown at most once per activity.
        if (cameraSwitched) {
            overlay.setAvailableSize(cameraFragment.getSensorOrientation(), cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
            overlay.setAspectMatched(cameraFragment.isAspectMatched());
            overlay.updateFrameLayout(cropMode, ViewStyleHelper.getTextColor());
            if (ViewStyleHelper.isAnimationEnabled() && !assistShown) {
                assistShown = overlay.showAssistImage(ViewStyleHelper.getCreditCardDrawable(this, template), ViewStyleHelper.getImageScaleType(), ViewStyleHelper.getImageMatrix());
            }
        }

        if (skipPageShown) {
            overlay.showSkipPage();
        }

        // The capture button appears after the template's delay. captureVisible carries it over to
        // later overlays.
        if (ScenarioUtils.canStartScan(shouldUseBle(), template.hasDelay)) {
            enableCaptureAfter(ScenarioUtils.getDelay(template.hasDelay));
        }

        overlay.setSwapCameraVisible(ScenarioUtils.isOcrEnabled() && cameraCount > 1);
        overlay.setLightVisible(cameraFragment.isFocusBeforeCapture() && ScenarioUtils.isNfcEnabled());
        overlay.setBarcodeVisible(ScenarioUtils.isBarcodeEnabled());
        overlay.setChangeFrameVisible(ScenarioUtils.isRfidEnabled() && !cropMode.equals("none"));
        overlay.setCaptureVisible(captureVisible);

        if (shouldUseBle()) {
            overlay.setBleStateVisible(true);

            if (bleWrapper != null && bleWrapper.isConnected()) {
                overlayFragment.setBleStateColor(Color.GREEN);
                if (!BitmapDecoder.isLegacyDevice()) {
                    overlayFragment.setBatteryVisible(true);
                    overlayFragment.setBatteryLevel(bleWrapper.getBatteryValue());
                }
            } else {
                overlayFragment.setBleStateColor(Color.WHITE);
            }

        } else {
            overlay.setBleStateVisible(false);
        }
        // No-op unless handleResults requested a flip, as when a legacy FullAuth page restarted
        // the camera.
        showNextPage();
    }

    @Override
    protected boolean shouldUseBle() {
        return ScenarioUtils.isLivenessEnabled() && template.bleSupported;
    }

    /**
     * Also drops the buffered frame so a stale frame is never processed once the gate reopens.
     */
    private void setReadyForFrame(boolean state) {
        Logger.log("Recognition task frame finished without frame: " + state);
        synchronized (lock) {
            this.lastFrame = null;
            this.readyForFrame = state;
        }
    }

    private Drawable cropDrawable(String crop) {
        return crop.equals("max") ? ViewStyleHelper.getCollapseFrameIcon(this) : ViewStyleHelper.getExpandFrameIcon(this);
    }

    private void showTemporaryMessage(String message) {
        // Messages appear only when ScenarioUtils.isFlashEnabled() is true. Each new message
        // pushes the one-second hide back.
        if (!ScenarioUtils.isFlashEnabled()) return;

        overlayFragment.setMetaDataText(message);
        handler.removeCallbacks(hideMetaData);
        handler.postDelayed(hideMetaData, 1000);
    }

    @Override
    public void onButtonClick(int id) {
        // Skipping publishes the pages read so far as the results and reports status 1.
        if (id == R.id.skipPageBtn) {
            // skip page button clicked
            releaseResources();
            DocumentReader.getInstance().results = pendingResults;
            DocumentReader.getInstance().notifyError(1, (DocumentReaderException) null);
            CaptureActivity3.this.finish();
        } else if (id == R.id.swapCameraBtn) {
            swapCamera();
        } else if (id == R.id.captureBtn) {
            onCaptureClicked();
        } else if (id == R.id.exitBtn) {
            // close button clicked
            Logger.log("Click on close button");
            // Closing also publishes partial results, but reports status 2 and records
            // finishStatus 1.
            finishStatus = 1;
            releaseResources();
            DocumentReader.getInstance().results = pendingResults;
            DocumentReader.getInstance().notifyError(2, (DocumentReaderException) null);
            CaptureActivity3.this.finish();
        } else if (id == R.id.lightBtn) {
            // light button toggled (on / off)
            toggleLight();
        } else if (id == R.id.changeFrameBtn) {
            toggleCropMode();
        }
    }

    @Override
    public void setMirrored(boolean mirrored) {
        final long mirrorTimestamp = System.currentTimeMillis();
        Logger.log("switch camera, ms: " + (mirrorTimestamp - startTime));
        // Frame skipping starts over and any IR pause is lifted for the new camera.
        skippedFrames = 0;
        irPaused = false;

        if (!mirrored) {
            faceDetector.release();
            DocumentReader.getInstance().notifyError(3, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
            finish();
            return;
        }

        cropMode = ScenarioUtils.getCropMode(template, DocumentReader.getInstance().getProcessParams().manualCrop, cameraFragment.getCameraId());

        if (DocumentReader.getInstance().getProcessParams().scenario.isEmpty()) {
            finish();
            return;
        } else if ((template = DocumentReader.getInstance().findField(DocumentReader.getInstance().getProcessParams().scenario)) == null) {
            finish();
            return;
        }
        cameraSwitched = true;

        if (motionSensor != null && sensorManager != null)
            sensorManager.registerListener(this, motionSensor, SensorManager.SENSOR_DELAY_UI);

        if (lightSensor != null && sensorManager != null)
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (orientation != -1 && Build.VERSION.SDK_INT >= 18) {
            resetEncoder();
            recording = ScenarioUtils.hasConfig();
        }
        if (viewsReady) {
            onViewReady();
        }
    }

    /**
     * While an overlay animation runs, onFrame drops frames. When it ends, the current orientation
     * goes back through handleOrientation as degrees.
     */
    @Override
    public void onAnimationBusy(boolean busy) {
        animationPause = busy;

        if (!busy)
            handleOrientation(OrientationUtil.toDegrees(deviceOrientation));

    }

    /**
     * Defers setStatus to the handler instead of calling it from the BLE callback's own context.
     */
    private void postStatus(final boolean mainStatus, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setStatus(mainStatus, text);
            }
        });
    }

    /**
     * Torch events update status text and the overlay's BLE and battery indicators. The flashing
     * events set the flags that storeFlashFrames uses to decide which lit frame to keep.
     */
    private BleCallback bleCallback = new BleCallbackAdapter() {
        @Override
        public void onBatteryValueReceived(final int value) {
            Logger.log("onCharacteristicNotified battery level: " + value);
            // -1 means no battery value and is ignored. View work is posted and skipped until the
            // overlay is ready.
            if (value != -1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewsReady) {
                            overlayFragment.setBatteryLevel(value);
                        }
                    }
                });
            }
        }

        @Override
        public void onDeviceSearching() {
            Logger.log("onDeviceSearching");
            postStatus(true, "Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            Logger.log("onDeviceStopSearching");
            if (!bleWrapper.isConnected()) {
                postStatus(true, getString(R.string.strLookingDocument));
                showHelpDialog();
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            Logger.log("onDeviceConnecting");
            postStatus(true, "Connecting to torch...");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger.log("BLE has connected");
            postStatus(true, getString(R.string.strLookingDocument));

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (helpDialog != null && helpDialog.isVisible()) {
                        helpDialog.dismissAllowingStateLoss();
                    }
                    if (viewsReady) {
                        overlayFragment.setBleStateColor(Color.GREEN);
                    }
                    if (bleWrapper != null && !BitmapDecoder.isLegacyDevice()) {
                        // Re-enters the battery callback so the connect path shows the level
                        // through the same code.
                        bleCallback.onBatteryValueReceived(bleWrapper.getBatteryValue());
                    }
                }
            });
            postStatus(true, getString(R.string.strLookingDocument));
        }

        @Override
        public void onDeviceReady() {
            Logger.log("BLE is ready");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger.log("BLE has disconnected");
            showHelpDialog();
            // All pending lit-frame flags are cleared, and focus and exposure are unlocked if a UV
            // capture locked them.
            uvStartPending = false;
            secondUvPending = false;
            whitePending = false;
            if (uvActive)
                cameraFragment.setFocusMode(false, false);//unlock camera parameters

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewsReady) {
                        overlayFragment.setBleStateColor(Color.WHITE);
                        overlayFragment.setBatteryVisible(false);
                    }
                }
            });
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger.log("Connection loss");
            onDeviceDisconnected(device);
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            showHelpDialog();
            Logger.log("onError: " + message);
        }

        // Arms storage of the first UV frame.
        @Override
        public void onStartFlashingWithDelay() {
            uvStartPending = true;
        }

        @Override
        public void onStartFlashing() {
            uvStartPending = false;
            secondUvPending = false;
            whitePending = false;
        }

        // Locks focus again and arms storage of the second UV frame.
        @Override
        public void onStopBeforeFinishFlashing() {
            cameraFragment.setFocusMode(true, false);
            uvActive = true;
            secondUvPending = true;
        }

        // Arms storage of the white frame, taken once the torch stops flashing.
        @Override
        public void onStopFlashingWithDelay() {
            whitePending = true;
        }


    };

    @Override
    public void onOverlayTouch(MotionEvent e) {
        // Pinch zoom is accepted only when ScenarioUtils.isAutoCaptureEnabled allows it for the
        // camera's pause state. Taps always reach the gesture detector.
        if (ScenarioUtils.isAutoCaptureEnabled(cameraFragment.isPaused())) {
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(e);
            }
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
    }

    /**
     * Keeps one frame per slot. While flashing, it stores the first UV frame (light 128, page 0)
     * and then a second one (page 1). When not flashing, it stores the white frame (light 6, page
     * 1). createTransferState can return null, which leaves the slot empty for the next frame. The
     * result is true only once all three are held.
     */
    private boolean storeFlashFrames(byte[] bytes) {
        if (bleWrapper.isFlashing()) {
            if (uvStartPending && uvFrame == null) {
                Logger.log("processFindingCoupleImages: Stored UV Image with pageIndex: 0");
                uvFrame = createTransferState(bytes, 128, 0, 0);

                Logger.log("Unlock camera settings");
                cameraFragment.setFocusMode(false, false);
                uvActive = false;
            } else if (secondUvPending && uvFrame2 == null) {
                Logger.log("processFindingCoupleImages: Stored UV Image with pageIndex: 1");
                uvFrame2 = createTransferState(bytes, 128, 0, 1);
                // Relying on that order, the white slot fills only after the second UV frame.
                whiteFrame = null;
            }
        } else {
            if (whitePending && whiteFrame == null) {
                Logger.log("processFindingCoupleImages: Stored White with pageIndex: 1");
                whiteFrame = createTransferState(bytes, 6, 0, 1);
            }
        }
        return uvFrame != null && uvFrame2 != null && whiteFrame != null;
    }

    @Override
    public void onFrame(final byte[] bytes) {
        // Each frame goes to processRawFrame once the orientation is known, before any of the
        // checks below.
        if (orientation != -1) {
            processRawFrame(bytes);
        }

        // skip first frames
        if (skippedFrames < 3) {
            Logger.log("Skipping frame " + skippedFrames + " of 3");
            synchronized (lock) {
                skippedFrames++;
                return;
            }
        }
        // skip current frame if camera is focusing now
        if (focusPause && cameraFragment.isFocusLocked() && recognitionPaused) {
            Logger.log("Focusing pause, ignoring");
            return;
        }
        if (irPaused) {
            return;
        }
        if (!viewsReady) {
            return;
        }

        if (cameraFragment.isFocused()) {
            Logger.log("exposure stable");
        }
        // The copy is made before the state checks, so the capture button and onCompleted always
        // have the newest frame, even in preview mode.
        synchronized (lock) {
            //Save frame for manual processing
            lastFrame = createTransferState(bytes, 0, 0, 0);
            Logger.log("onFrame: last frame saved to memory");
        }

        // Preview mode at state 0 only buffers frames. Recognition starts from the capture button.
        if (ScenarioUtils.isPreviewMode(overlayMode) && captureState == 0) return;


        Logger.log("Frame arrived from Fragment");
        if (captureState == 1) {
            Logger.log("onFrame: Preview frame when completed already, ignoring");
            return;
        }
        if (deviceMoving && recognitionPaused) {
            Logger.log("onFrame: Device is moving, ignoring");
            return;
        }
        if (animationPause) {
            Logger.log("onFrame: Animation pause, ignoring");
            return;
        }

        if (this.shouldUseBle()) {
            if (bleWrapper == null) {
                return;
            }
            if (isBleSearching()) {
                Logger.log("Searching BLE device, pausing");
                return;
            }

            // States 0 and 1 pause frames while the torch connects. In state 2 with capture state
            // 6, an idle torch that still lacks a UV frame restarts the UV sequence.
            switch (bleWrapper.getConnectionState()) {
                case 1:
                case 0:
                    Logger.log("BLE device is connecting, pausing");
                    return;
                case 2:
                    if (captureState == 6 &&
                            !bleWrapper.isFlashing() &&
                            !bleWrapper.isCommandWriting()) {
                        if (uvFrame == null || uvFrame2 == null) {
                            startUvCapture();
                            return;
                        }
                    }

            }
        }

        // Recognition from preview frames runs only on cameras that report both flash and
        // autofocus support.
        if (cameraFragment.isFlashSupported() && cameraFragment.isAutoFocusSupported()) {
            if (captureState == 6) {
                // Once all lit frames are stored and the gate is open, the frame picked when
                // capture started becomes the main image. Legacy devices then go to the IR stage
                // in state 9 and switch to camera 2. Other devices recognize main, UV, UV and
                // white together.
                if (storeFlashFrames(bytes)) {
                    if (readyForFrame) {
                        mainFrame = pendingFrame;
                        if (BitmapDecoder.isLegacyDevice()) {
                            captureState = 9;

                            if (DocumentReader.getInstance().getProcessParams().scenario.equals("Test3")) {
                                mainFrame = lastFrame;
                                bleWrapper.requestFlashingFullIR();
                            } else {
                                bleWrapper.requestFlashingLeftIR();
                            }

                            restartCapture(2);
                        } else {
                            overlayFragment.setLoadingVisible(true);
                            recognizeSerialImages(pendingFrame, uvFrame, uvFrame2, whiteFrame);
                        }

                        recognitionPaused = true;
                    }
                }
                return;
            }

            switch (captureState) {
                case 0:
                    // For the "Test" and "Test2" scenarios in full-auth capture, the scan ends
                    // here. The elapsed time is reported as a text field (group 25, source 3) and
                    // status 1.
                    if (ScenarioUtils.isFullAuthCapture(cameraFragment.getCameraId()) &&
                            (DocumentReader.getInstance().getProcessParams().scenario.equals("Test") ||
                                    DocumentReader.getInstance().getProcessParams().scenario.equals("Test2"))) {
                        captureState = 1;

                        long scanFinishTime = System.currentTimeMillis();
                        DocumentReader.getInstance().results.extraResults = new ResultSet();
                        ResultGroup timeGroup = new ResultGroup();
                        timeGroup.groupId = 25;

                        TextField textField = new TextField();
                        textField.sourceType = 3;
                        textField.value = "Time: " + (scanFinishTime - scanStartTime) + " ms";
                        timeGroup.fields.add(textField);

                        DocumentReader.getInstance().results.extraResults.groups.add(timeGroup);

                        DocumentReader.getInstance().notifyError(1, (DocumentReaderException) null);
                        finish();
                        return;
                    }
                    if (readyForFrame) {
                        Logger.log("onFrame: starting frame processing from camera");
                        processFrame(lastFrame);
                    }
                    break;

                case 9:
                    if (ScenarioUtils.isFullAuthCapture(cameraFragment.getCameraId()) &&
                            captureState == 9) {
                        if (DocumentReader.getInstance().getProcessParams().scenario.equals("Test3")) {
                            captureState = 1;

                            long scanFinishTime = System.currentTimeMillis();
                            DocumentReader.getInstance().results.extraResults = new ResultSet();
                            ResultGroup timeGroup = new ResultGroup();
                            timeGroup.groupId = 25;

                            TextField textField = new TextField();
                            textField.sourceType = 3;
                            textField.value = "Time: " + (scanFinishTime - scanStartTime) + " ms";
                            timeGroup.fields.add(textField);

                            DocumentReader.getInstance().results.extraResults.groups.add(timeGroup);

                            bleWrapper.requestTurnOffAll();
                            cameraFragment.stop();
                            DocumentReader.getInstance().notifyError(1, (DocumentReaderException) null);
                            finish();
                            return;
                        }
                        // The first IR frame gets light code 8 and then waits 100 ms for the
                        // right-side IR request. The second gets light code 16, records the
                        // full-auth time, turns the torch off and recognizes all six frames.
                        if (irFrame1 == null) {
                            Logger.log("first IR frame, ms: " + (System.currentTimeMillis() - startTime));

                            cameraFragment.setFocusMode(false, true);
                            irFrame1 = lastFrame;
                            irFrame1.getProtocol().light = 8;

                            bleWrapper.requestFlashingRightIR();
                            irPaused = true;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    irPaused = false;
                                }
                            }, 100);
                        } else if (irFrame2 == null) {
                            long scanFinishTime = System.currentTimeMillis();
                            fullAuthTime = scanFinishTime - scanStartTime;
                            final String fullScanTime = "Time: " + fullAuthTime + " ms";
                            Logger.log("FullAuth time: " + fullScanTime);
                            irFrame2 = lastFrame;
                            irFrame2.getProtocol().light = 16;
                            irPaused = true;
                            overlayFragment.setLoadingVisible(true);

                            if (cameraFragment != null) {
                                cameraFragment.setFocusMode(false, false);
                                uvActive = false;

                                bleWrapper.requestTurnOffAll();
                            }

                            recognizeSerialImages(mainFrame, uvFrame, uvFrame2, whiteFrame, irFrame1, irFrame2);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * true turns the light on and false turns it off, through the overlay's own light button, so
     * icon and flash stay in step. Frames resume 700 ms later at state 0.
     */
    private void resume(boolean repaint) {
        setReadyForFrame(false);
        if (repaint) {
            if (!flashOn) {
                overlayFragment.clickLight();
            }
        } else {
            if (flashOn) {
                overlayFragment.clickLight();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setReadyForFrame(true);
                captureState = 0;
            }
        }, 700);
    }

    private void handleResults(DocumentReaderResults results) {
        if (results != null) {
            DocumentTemplate documentTemplate;
            boolean singlePageDocument;
            // A template of type 1 counts as single page and always ends the scan.
            if (!DocumentReader.getInstance().getProcessParams().scenario.isEmpty()
                    && (documentTemplate = DocumentReader.getInstance().findField(DocumentReader.getInstance().getProcessParams().getScenario())) != null
                    && documentTemplate.type == 1) {
                singlePageDocument = true;
            } else {
                singlePageDocument = false;
            }
            // A multipage scan continues only for automatic capture with multipage processing on
            // and a nonzero page count. It saves the partial results, reports status 8, opens a
            // new page and requests the flip animation.
            if (!singlePageDocument && !manualCapture && DocumentReader.getInstance().getProcessParams().multipageProcessing && results.pageCount != 0) {
                // more pages available
                Logger.log("Visual Processing finished: More pages available for document");
                pendingResults = results;
                // update state
                DocumentReader.getInstance().notifyError(8, (DocumentReaderException) null);
                DocumentReader.getInstance().startNewPage();
                overlayFragment.setLoadingVisible(false);

                if (orientationListener != null && orientationListener.canDetectOrientation()) {
                    orientationListener.disable();
                }
                overlayFragment.setFrameVisible(false);
                flipPending = true;
                // On legacy devices in FullAuth, the camera is restarted first. The flip then runs
                // from onViewReady after the switch, because flipPending stays set.
                if (BitmapDecoder.isLegacyDevice() && ScenarioUtils.isFullAuthCapture(cameraFragment.getCameraId()) && template.name.equals("FullAuth")) {
                    restartCapture(ScenarioUtils.getCameraId(this, template));
                    return;
                }
                showNextPage();
                return;
            }
        }

        releaseResources();
        if (!DocumentReader.getInstance().getProcessParams().manualCrop) {
            Logger.log("Processing finished: sending broadcast");
            DocumentReader.getInstance().notifyError(1, (DocumentReaderException) null);
        } else if (results != null) {
            // The callback is read before resetState, and the manual crop screen is then opened
            // with it.
            CompletionCallback callback = DocumentReader.getInstance().resultCallback;
            DocumentReader.getInstance().resetState();
            DocumentReader.getInstance().showManualCrop(this, callback);
        } else {
            DocumentReader.getInstance().notifyError(1, (DocumentReaderException) null);
        }
        Logger.log("Processing finished: closing CaptureActivity");
        finish();
    }

    private void focusAtTouch(float x, float y) {
        if (!cameraFragment.isAutoFocusSupported()) {
            return;
        }
        Rect overlayRect = overlayFragment.getOverlayRect();
        int mX, mY;
        // Orientation 1 measures the tap from the overlay's right and bottom edges. The others
        // offset it from the left and top edges. Orientation 0 also maps the point into sensor
        // coordinates, with preview height and width passed in that order. Orientations 1 and 2
        // use the offset point directly.
        if (deviceOrientation == 1) {
            mX = overlayRect.right - (int) x;
            mY = overlayRect.bottom - (int) y;
        } else {
            mX = overlayRect.left + (int) x;
            mY = overlayRect.top + (int) y;
        }
        Point focusPoint = new Point((int) x, (int) y);
        if (deviceOrientation == 2 || deviceOrientation == 1) {
            focusPoint = new Point(mX, mY);
        } else if (deviceOrientation == 0) {
            focusPoint = BitmapDecoder.mapPoint(new Point(mX, mY), cameraFragment.getSensorOrientation(), cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
        }
        // A yellow square marks the pending focus. The callback redraws it green or red depending
        // on the result.
        overlayFragment.drawOverlayFocus(Color.YELLOW, (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), false);
        cameraFragment.focusAt(focusPoint, new CameraPreviewFragment.FocusCallback() {
            @Override
            public void onFocusResult(final boolean focused) {
                if (focused) {
                    overlayFragment.drawOverlayFocus(getResources().getColor(R.color.reg_green_ok), (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), true);
                } else {
                    overlayFragment.drawOverlayFocus(getResources().getColor(R.color.reg_red_fail), (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), true);
                }
            }
        });
    }

    private void enableCaptureAfter(long seconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                {
                    if (overlayFragment == null) return;

                    overlayFragment.setCaptureVisible(true);
                    captureVisible = true;
                }
            }
        }, seconds * 1000);
    }

    private void setStatus(boolean main, String text) {
        setStatus(main, text, 0);
    }

    private void setStatus(boolean main, String text, int duration) {
        if (!viewsReady) return;
        // A pinned line ignores all writes. A duration above 0 schedules its revert: the main line
        // goes back to the looking message and the secondary line is hidden.
        if (mainStatusLocked && main || currentStatusLocked && !main) return;

        overlayFragment.setStatusText(main, text);
        if (duration > 0) {
            if (main) {
                handler.removeCallbacks(showLookingDocument);
                handler.postDelayed(showLookingDocument, duration);
            } else {
                handler.removeCallbacks(hideCurrentStatus);
                handler.postDelayed(hideCurrentStatus, duration);
            }
        }
    }

    private void processPhoto(final Bitmap bitmap, String overrideName) {
        if (!viewsReady) return;

        // The still picture gets the same crop rectangle as preview frames. The scenario is
        // swapped for this call and restored afterwards only when captureButtonScenario is set.
        FrameInfo frameInfo = createFrameInfo(cropMode, bitmap.getWidth(), bitmap.getHeight(), 254);
        applyCropRect(frameInfo);
        final String previousName = DocumentReader.getInstance().getProcessParams().getScenario();
        DocumentReader.getInstance().getProcessParams().setScenario(overrideName);
        DocumentReader.getInstance().processBitmap(bitmap, frameInfo, new CompletionCallback() {
            @Override
            public void onCompleted(int status, DocumentReaderResults results, DocumentReaderException error) {
                if (DocumentReader.getInstance().getProcessParams().captureButtonScenario != null) {
                    DocumentReader.getInstance().getProcessParams().setScenario(previousName);
                }
                if (Build.VERSION.SDK_INT < 19) {
                    bitmap.recycle();
                }
                handleResults(results);
            }
        });
    }

    /**
     * Gate-checked like processFrame, then run on a new thread. The TransferState fields map back
     * as set in createTransferState: sessionId is the page index, timeout the color space and
     * resultCode the rotation.
     */
    private void recognizeSerialImages(final TransferState... frames) {
        Logger.log("recognizeSerialImages: starting recognizing serial images");
        if (!readyForFrame) return;
        readyForFrame = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreImageData[] serialImageDataArray = new CoreImageData[frames.length];
                for (int i = 0; i < frames.length; ++i) {
                    CoreImageData serialImageData = new CoreImageData();

                    serialImageData.imgBytes = frames[i].getBuffer().array();
                    serialImageData.height = frames[i].getProtocol().height;
                    serialImageData.width = frames[i].getProtocol().width;
                    serialImageData.pageIndex = frames[i].getSessionId();
                    serialImageData.light = frames[i].getProtocol().light;
                    serialImageData.exposure = frames[i].getTimeout();
                    serialImageData.type = frames[i].getProtocol().type;

                    serialImageDataArray[i] = serialImageData;

                    FrameInfo frameInfo = frames[i].getProtocol();
                    // Face regions are recomputed for each frame, so the last frame's regions are
                    // the ones left in the process params.
                    DocumentReader.getInstance().getProcessParams().regions = template.faceDetection ?
                            faceDetector.detectFaces(cameraFragment.toByteBuffer(frames[i].getBuffer().array()), frameInfo.width, frameInfo.height, frameInfo.sharpness, frames[i].getResultCode(), 0) : null;
                }

                // The first frame's FrameInfo describes the whole batch. It takes ppmIn from the
                // previous results when there are any, and is marked stabilized when a torch is
                // connected.
                FrameInfo padding = frames[0].getProtocol();
                if (DocumentReader.getInstance().results != null)
                    padding.ppmIn = DocumentReader.getInstance().results.ppmIn;
                padding.stabilized = isBleConnected();
                if (isBleCaptureMode()) {
                    DocumentReader.getInstance().processVideoFrames(serialImageDataArray, padding, CaptureActivity3.this);
                } else {
                    DocumentReader.getInstance().recognizeVideoFrames(serialImageDataArray, padding, CaptureActivity3.this);
                }
            }
        }
        ).

                start();
    }

    private void processFrame(final TransferState frame) {
        Logger.log("recognizeImageProcessing");

        // A missing or zero-sized frame reopens the gate right away instead of starting a thread.
        if (frame == null || frame.getBuffer() == null || frame.getProtocol().width == 0 || frame.getProtocol().height == 0) {
            readyForFrame = true;
            return;
        }

        readyForFrame = false;
        pendingFrame = frame;

        new Thread(new Runnable() {
            @Override
            public void run() {
                FrameInfo info = frame.getProtocol();
                info.stabilized = isBleConnected();
                // detect faces only in spec. scenarios
                DocumentReader.getInstance().getProcessParams().regions = template.faceDetection ?
                        faceDetector.detectFaces(frame.getBuffer(), info.width, info.height, info.sharpness, frame.getResultCode(), 0) : null;
                // resolutionType 1 marks data taken while isCameraReady() was true, which is
                // decoded to a bitmap. Other data is sent as raw preview bytes.
                if (info.resolutionType == 1) {
                    Bitmap bitmap = BitmapDecoder.decodeBitmap(frame.getBuffer().array(), cameraFragment.getExposureCompensation(), cameraFragment.getDisplayRotation());
                    if (bitmap == null) {
                        return;
                    }
                    if (DocumentReader.getInstance().recognizeBitmap(bitmap, info, CaptureActivity3.this)) {
                        if (captureState == 0) {
                            cameraFragment.setFlashMode(false);
                        }
                    }
                } else {
                    DocumentReader.getInstance().recognizeFrame(frame.getBuffer().array(), info, CaptureActivity3.this);
                }
            }
        }).start();
    }

    /**
     * Resets the timing base and flash state, then switches to the given camera id.
     */
    private void restartCapture(int cameraId) {
        startTime = System.currentTimeMillis();
        flashOn = false;
        applyCameraSettings();
        cameraFragment.switchCamera(cameraId);
    }

    /**
     * Returns null while the overlay or preview is not ready, and callers must expect that.
     * imgOrigin, when nonzero, overrides the light code; colorSpace and pageIndex are stored in
     * the timeout and sessionId fields.
     */
    private TransferState createTransferState(byte[] bytes, int imgOrigin, int colorSpace, int pageIndex) {

        if (!viewsReady) return null;
        if (cameraFragment == null || overlayFragment == null) return null;

        View preview = cameraFragment.getView();
        if (preview == null) return null;

        FrameInfo info;
        // When isCameraReady() is true, the bytes are decoded and the bitmap's size is used.
        // Otherwise the preview dimensions reported by the camera fragment are used.
        if (cameraFragment.isCameraReady()) {
            Bitmap bitmap = BitmapDecoder.decodeBitmap(bytes, cameraFragment.getExposureCompensation(), cameraFragment.getDisplayRotation());
            if (bitmap == null) return null;
            info = createFrameInfo(cropMode, bitmap.getWidth(), bitmap.getHeight(), 254);
        } else {
            info = createFrameInfo(cropMode, cameraFragment.getMinFocusDistance(), cameraFragment.getMaxPreviewWidth(), cameraFragment.getImageFormat());
        }

        if (imgOrigin != 0) {
            info.light = imgOrigin;
        }
        info.resolutionType = cameraFragment.isCameraReady() ? 1 : 0;
        info.stabilized = isBleConnected();
        info.sharpness = cameraFragment.getImageFormat();
        applyCropRect(info);

        int sensorRotation = cameraFragment.getSensorOrientation();
        int deviceRotation = OrientationUtil.toDegrees(deviceOrientation);

        // simple rotation code
        int rotation = (deviceRotation - sensorRotation) / 90;
        if (rotation < 0) {
            rotation *= -1;
        }

        if (rotation == 4) {
            rotation = 0;
        }

        // The bytes are copied so the stored frame stays independent of the array the caller
        // passed in.
        final byte[] copy = Arrays.copyOf(bytes, bytes.length);
        final ByteBuffer data = cameraFragment.toByteBuffer(copy);
        TransferState transferState = new TransferState();
        transferState.setBuffer(data);
        transferState.setProtocol(info);
        transferState.setTimeout(colorSpace);
        transferState.setSessionId(pageIndex);
        transferState.setResultCode(rotation);
        return transferState;
    }

    private FrameInfo createFrameInfo(String mCropMode, int width, int height, int format) {
        FrameInfo info = new FrameInfo(width, height, format);
        info.sensorSensitivity = cameraFragment.getPreviewWidthLimit();
        info.frameDuration = cameraFragment.getVerticalViewAngle();
        info.exposureTime = cameraFragment.getHorizontalViewAngle();
        int rotationMode = cameraFragment.getRotation2();
        // In rotation mode 1, device 90° with sensor 270° gives (90 - 270) % 360 = -180, since
        // Java's remainder keeps the sign. The other mode gives -270 - 90 = -360.
        if (rotationMode == 1) {
            info.rotation = (OrientationUtil.toDegrees(deviceOrientation) - cameraFragment.getSensorOrientation()) % 360;
        } else {
            info.rotation = -cameraFragment.getSensorOrientation() - OrientationUtil.toDegrees(deviceOrientation);
        }

        boolean isBleConnected = bleWrapper != null && bleWrapper.isConnected();
        // The light code is 24 for full-auth capture with a connected torch, 67108870 with the
        // flash on, and 6 otherwise.
        info.light = (ScenarioUtils.isFullAuthCapture(cameraFragment.getCameraId()) && isBleConnected) ? 24
                : (flashOn) ? 67108870 : 6;

        return info;
    }

    private void applyCropRect(FrameInfo info) {
        View preview = cameraFragment.getView();
        DocumentReaderFragment overlay = overlayFragment;
        // Crop "none", or a missing preview or overlay, leaves the frame edges unset.
        if (!cropMode.equals("none") && preview != null && overlay != null) {
            Rect currentRect = null;

            // Outside orientation 0, the overlay rect's axes are swapped before conversion.
            if (deviceOrientation == 0) {
                currentRect = new Rect(overlay.getOverlayRect());
            } else {
                Rect rect = overlay.getOverlayRect();
                if (rect != null) currentRect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
            }

            if (currentRect == null) return;
            int sensorRotation = cameraFragment.getSensorOrientation();
            boolean portrait = sensorRotation == 270;

            Rect clipRect = FileUtils.getRelativeRect(currentRect, overlayLayout, cameraLayout, portrait);

            // Scales view pixels to frame pixels. With max preview width 1920 and a 960 px wide
            // view, xRatio is 2, so clip left 100 becomes frameTop 200. The clip rect's top and
            // bottom map to frameLeft and frameRight with yRatio.
            float xRatio = (float) cameraFragment.getMaxPreviewWidth() / preview.getWidth();
            float yRatio = (float) cameraFragment.getMinFocusDistance() / preview.getHeight();

            info.frameLeft = (int) (clipRect.top * yRatio);
            info.frameRight = (int) (clipRect.bottom * yRatio);
            info.frameTop = (int) (clipRect.left * xRatio);
            info.frameBottom = (int) (clipRect.right * xRatio);
        }
    }
}
