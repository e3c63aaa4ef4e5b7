/*
 * Runs a camera preview as a fragment and leaves the camera-specific work (starting the preview,
 * releasing the camera, capture, zoom, focus areas) to subclasses through abstract methods. The
 * fragment lifecycle drives it: onResume starts the preview, and onPause stops capture, which
 * drops pending main-handler posts, turns off frame delivery and releases the camera. Preview
 * frames reach the attached activity through deliverFrame only while running is set and no picture
 * is being taken. A picture goes through capturePicture, then takePictureAfterFocus, then an
 * optional centre focus with retries, then captureImage, and ends in deliverPicture, which clears
 * the capture state. Each focus result goes to the registered callback once, and a reset back to
 * continuous focus follows two seconds later.
 */
package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;
import com.ralnevio.common.support.ZoomCalculator;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class CameraPreviewFragment extends Fragment {
    /**
     * Set by capturePicture and cleared by deliverPicture, so each callback receives at most one
     * bitmap.
     */
    private PictureCallback pictureCallback;
    /**
     * deliverFrame forwards frames only while this is true, and stopCapture clears it.
     */
    protected boolean running;
    protected boolean zoomEnabled;
    /**
     * Blocks overlapping captures. takePictureAfterFocus sets it, and deliverPicture, onAttach and
     * each focus retry clear it. While it is true, capturePicture is ignored and frames are
     * dropped.
     */
    protected boolean takingPicture;
    protected boolean autoFocusSupported;
    protected boolean flash;
    protected boolean focusBeforeCapture;
    protected boolean aspectMatched;
    protected boolean focused;
    /**
     * Stays -1 until onCreate reads the "cameraID" argument or switchCamera sets it. isFrontCamera
     * treats id 1 as the front camera.
     */
    protected int cameraId = -1;
    protected int rotation;
    protected boolean focusLocked;
    protected int mode = 1;
    /**
     * Written by layoutPreview after the orientation swap. The public getters return this pair
     * crossed over.
     */
    protected int previewWidth;
    protected int previewHeight;
    private boolean continuousFocus;
    /**
     * Holds the pending delayed task that restarts continuous focus, or null when none is queued,
     * so cancelResetFocus can skip removal.
     */
    protected Runnable resetFocusTask;
    protected boolean paused;
    protected FocusCallback focusCallback;
    protected int sensorOrientation;
    protected View previewView;
    protected FrameSink listener;
    /**
     * These defaults hold until setPreviewSize is given positive values.
     */
    protected int requestedWidth = 1920;
    protected int requestedHeight = 1080;
    protected int zoomIndex = 0;
    protected int maxZoom = 0;
    protected float zoomLevel = 1.0f;
    /**
     * Entries are percentages: getZoomRatio divides by 100, so an entry of 150 gives 1.5.
     */
    protected List<Integer> zoomRatios = new ArrayList<>();
    /**
     * In the code here, this lock is taken only in onAttach, around rebinding listener and
     * clearing takingPicture.
     */
    protected final Object lock = new Object();
    /**
     * Bound to the main looper. stopCapture removes every callback and message posted to it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts failed focus attempts within one capture. FocusRetryCallback increments it and
     * deliverPicture sets it back to 0.
     */
    protected int retryCount = 0;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment and throws if that thread has none. Focus-reset tasks run on this handler.
     */
    protected final Handler handler = new Handler();

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public interface FocusCallback {
        void onFocusResult(boolean focused);
    }

    /**
     * A rectangle and weight pair, produced by BitmapDecoder.getFocusAreas and passed to
     * setFocusAreas.
     */
    public static class FocusArea {
        public final Rect rect;
        public final int weight;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    public abstract int getLayoutId();
    public abstract boolean isCameraReady();
    public abstract boolean isFlashSupported();
    public abstract boolean isAutoFocusSupported();

    protected abstract void startPreview();
    protected abstract void releaseCamera();
    public abstract void setZoomIndex(int zoomIndex);
    protected abstract void captureImage(ShutterCallback shutterCallback);
    public abstract int getImageFormat();
    public abstract int getMinFocusDistance();
    public abstract int getExposureCompensation();
    public abstract void setFocusMode(boolean active, boolean requiresFocus);
    public abstract void setPreviewCallbackEnabled(boolean enabled);
    public abstract void restartFocus();
    public abstract void setFlashMode(boolean isActive);
    public abstract int getMaxPreviewWidth();
    public abstract int getDisplayRotation();
    public abstract int getPreviewWidthLimit();
    public abstract double getVerticalViewAngle();
    public abstract double getHorizontalViewAngle();
    protected abstract void setFocusAreas(List<CameraPreviewFragment.FocusArea> focusAreas);

    public boolean isFocusLocked() {
        return this.focusLocked;
    }

    public final boolean isAspectMatched() {
        return this.aspectMatched;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    /**
     * onPause, stop and switchCamera all go through here. Frame delivery is switched off before
     * releaseCamera, and any queued focus reset is cancelled last.
     */
    protected void stopCapture() {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.running = false;
        setPreviewCallbackEnabled(false);
        releaseCamera();
        cancelResetFocus();
    }

    protected void cancelResetFocus() {
        if (this.resetFocusTask == null) {
            return;
        }
        this.handler.removeCallbacks(this.resetFocusTask);
        this.resetFocusTask = null;
    }

    /**
     * Clamps the level to the range 1.0 to 10.0: 0.5 becomes 1.0, 12 becomes 10.0, and NaN fails
     * the test and becomes 1.0. The camera index changes only when zoomEnabled is set; otherwise
     * the level is only stored.
     */
    public void setZoom(float zoomLevel) {
        if (zoomLevel >= 1.0f) {
            this.zoomLevel = Math.min(zoomLevel, 10.0f);
        } else {
            this.zoomLevel = 1.0f;
        }
        if (this.zoomEnabled) {
            setZoomIndex(computeZoomIndex());
        }
    }

    public void clearFocusCallback() {
        cancelResetFocus();
        this.focusCallback = null;
    }

    /**
     * Focus state is cleared after the new camera's preview has been started.
     */
    public final void switchCamera(int newCameraId) {
        stopCapture();
        this.cameraId = newCameraId;
        startPreview();
        this.focused = false;
        this.focusLocked = false;
    }

    public final boolean isFocusActive() {
        return this.autoFocusSupported || this.continuousFocus;
    }

    public final boolean isFocusBeforeCapture() {
        return this.focusBeforeCapture;
    }

    // Reports the focus result, then returns to continuous focus after two seconds.
    protected void scheduleFocusReset(boolean success) {
        // setFocusLocked negates its argument, so this call leaves focusLocked false.
        setFocusLocked(true);
        invokeFocusCallback(success);
        this.resetFocusTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Logger.log("Reset continuous focus");
                // Clears the field before restarting focus, so a later cancelResetFocus finds
                // nothing left to remove.
                CameraPreviewFragment.this.resetFocusTask = null;
                CameraPreviewFragment.this.restartFocus();
            }
        };
        this.handler.postDelayed(this.resetFocusTask, 2000L);
    }

    public void stop() {
        stopCapture();
    }

    public void setContinuousFocus(boolean continuousFocus) {
        this.continuousFocus = continuousFocus;
    }

    /**
     * The callback is one-shot: after a single result it is dropped, and further results go
     * nowhere until focusAt registers a new one.
     */
    protected void invokeFocusCallback(boolean success) {
        if (this.focusCallback != null) {
            this.focusCallback.onFocusResult(success);
        }
        this.focusCallback = null;
    }

    public final int getCameraId() {
        return this.cameraId;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public final int getRotation2() {
        return this.rotation;
    }

    public final int getSensorOrientation() {
        return this.sensorOrientation;
    }

    /**
     * Stores the negation of the argument, so true stores false and false stores true.
     */
    protected void setFocusLocked(boolean focused) {
        this.focusLocked = !focused;
    }

    /**
     * Returns 0 when the level is at most 1, when ZoomCalculator's index is at most 1 (so an index
     * of 1 also becomes 0), or when no ratios are known. Otherwise the index is capped by maxZoom:
     * 5 with maxZoom 3 gives 3.
     */
    protected int computeZoomIndex() {
        if (this.zoomLevel <= 1.0f) {
            return 0;
        }
        int zoom = ZoomCalculator.zoomIndexFor(this, this.zoomLevel);
        if (zoom <= 1.0f || this.zoomRatios == null || this.zoomRatios.size() == 0) {
            return 0;
        }
        return Math.min(zoom, getMaxZoom());
    }

    public final int getMaxZoom() {
        return this.maxZoom;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        synchronized (this.lock) {
            // The attaching activity must implement FrameSink, or this cast throws
            // ClassCastException. Because the instance is retained, this rebinds the listener to
            // each new activity.
            this.listener = (FrameSink) getActivity();
            this.takingPicture = false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields, such as cameraId, zoom and requested size, when
        // the activity is recreated; onCreate and onDestroy are not rerun then.
        setRetainInstance(true);
        if (getArguments() != null) {
            // Without arguments, cameraId keeps its default of -1.
            this.cameraId = getArguments().getInt("cameraID");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        stopCapture();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        startPreview();
    }

    /**
     * Returns previewHeight rather than previewWidth, and 0 while previewView is null;
     * getPreviewHeight mirrors this.
     */
    public final int getPreviewWidth() {
        return this.previewView == null ? 0 : this.previewHeight;
    }

    public final int getPreviewHeight() {
        return this.previewView == null ? 0 : this.previewWidth;
    }

    public final int getZoomIndex() {
        return this.zoomIndex;
    }

    /**
     * With zoomIndex 2 and ratios [100, 120, 150] this returns 1.5. zoomIndex must be a valid
     * index into the list, or get throws IndexOutOfBoundsException.
     */
    public final float getZoomRatio() {
        if (getZoomRatios() == null || getZoomRatios().size() == 0) {
            return 1.0f;
        }
        int zoom = getZoomIndex();
        return getZoomRatios().get(zoom).intValue() / 100.0f;
    }

    public final List<Integer> getZoomRatios() {
        return this.zoomRatios;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public boolean isFrontCamera() {
        return getCameraId() == 1;
    }

    /**
     * Cancels any pending reset and drops the previous callback before registering the new one, so
     * only the latest caller hears the result. The point is converted together with the current
     * preview size.
     */
    public final void focusAt(Point point, FocusCallback callback) {
        clearFocusCallback();
        this.focusCallback = callback;
        List<FocusArea> areas = computeFocusAreas(point);
        setFocusAreas(areas);
    }

    /**
     * A zero or negative value keeps the earlier one, so one side can be changed alone.
     */
    public final void setPreviewSize(int width, int height) {
        if (width > 0) {
            this.requestedWidth = width;
        }
        if (height > 0) {
            this.requestedHeight = height;
        }
    }

    /**
     * A call made during a capture returns early and leaves the earlier pictureCallback in place.
     */
    public final void capturePicture(ShutterCallback callback, PictureCallback pictureCallback) {
        if (this.takingPicture) {
            return;
        }
        this.pictureCallback = pictureCallback;
        takePictureAfterFocus(callback);
    }

    protected void deliverFrame(byte[] data) {
        if (this.listener == null || !this.running || this.takingPicture) {
            return;
        }
        this.listener.onFrame(data);
    }

    public final ByteBuffer toByteBuffer(byte[] data) {
        // The buffer is backed by the array itself, so later writes to data show through the
        // buffer.
        return ByteBuffer.wrap(data);
    }

    /**
     * When focusBeforeCapture is set, this focuses at the centre of the getPreviewWidth and
     * getPreviewHeight values. FocusRetryCallback then either captures or, through RetryRunnable,
     * clears takingPicture and calls this method again.
     */
    protected void takePictureAfterFocus(ShutterCallback callback) {
        if (this.takingPicture) {
            return;
        }
        this.takingPicture = true;
        if (!this.focusBeforeCapture) {
            captureImage(callback);
        } else {
            focusAt(new Point(getPreviewWidth() / 2, getPreviewHeight() / 2), new FocusRetryCallback(this, callback));
        }
    }

    // Fits the preview view to the frame's aspect ratio, swapping sides depending on orientation.
    protected void layoutPreview(View previewView, int maxWidth, int maxHeight, int width, int height) {
        // The frame ratio is width over height, but it is compared with maxHeight over maxWidth.
        // For 1920 by 1080 in a 1080 by 2000 area, 1.778 and 1.852 differ by 0.074, so the sizes
        // are kept and aspectMatched is set.
        double ratio = (double) width / height;
        double maxRatio = (double) maxHeight / maxWidth;
        if (Math.abs(ratio - maxRatio) > 0.1d) {
            // For a 1080 by 2400 area, 2.222 differs from 1.778 by more than 0.1. 1080 × 1.778
            // gives 1920, which fits within 2400, so maxHeight becomes 1920.
            double scaledHeight = maxWidth * ratio;
            if (maxHeight >= scaledHeight) {
                maxHeight = (int) scaledHeight;
            } else {
                maxWidth = (int) (maxHeight / ratio);
            }
        } else {
            this.aspectMatched = true;
        }
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        // Configuration.ORIENTATION_PORTRAIT is 1, so portrait keeps maxWidth as the width and any
        // other orientation swaps the two sides.
        int width2 = orientation == 1 ? maxWidth : maxHeight;
        params.width = width2;
        this.previewWidth = width2;
        int height2 = orientation == 1 ? maxHeight : maxWidth;
        params.height = height2;
        this.previewHeight = height2;
        previewView.setLayoutParams(params);
    }

    protected List<FocusArea> computeFocusAreas(Point point) {
        // Passes whether the camera is the front one and whether this object is a Camera2Fragment,
        // together with the preview size.
        return BitmapDecoder.getFocusAreas(point.x, point.y, getPreviewWidth(), getPreviewHeight(), isFrontCamera(), this instanceof Camera2Fragment);
    }

    protected ByteBuffer allocateBuffer(int width, int height) {
        int format = getImageFormat();
        // Size in bytes is width × height × bits per pixel ÷ 8. NV21 uses 12 bits, so 1920 × 1080
        // gives 3,110,400. For an unknown format getBitsPerPixel returns -1, and the negative size
        // throws.
        return ByteBuffer.wrap(new byte[(width * height * ImageFormat.getBitsPerPixel(format)) / 8]);
    }

    /**
     * Ends a capture: clears the callback, the retry count and takingPicture, so a new
     * capturePicture call is accepted again.
     */
    protected void deliverPicture(Bitmap bitmap) {
        if (this.pictureCallback != null) {
            this.pictureCallback.onPictureTaken(bitmap);
        }
        this.pictureCallback = null;
        this.retryCount = 0;
        this.takingPicture = false;
    }
}
