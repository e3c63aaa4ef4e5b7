/*
 * Drives the legacy android.hardware.Camera API behind a SurfaceView preview. startPreview opens a
 * camera, chooses preview and picture sizes and registers this object as the surface callback.
 * surfaceChanged then pushes parameters, display orientation and four reusable NV21 callback
 * buffers to the camera and starts the preview. Each preview frame either goes to deliverFrame or,
 * in still mode, triggers a takePicture whose JPEG bytes go to the listener, and every frame's
 * buffer is queued back to the camera. releaseCamera stops and releases the camera, resets the
 * flags and hides the view; running, cameraId and related fields are written under lock2 on
 * several of these paths.
 */
package com.ralnevio.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the surface holder callback (registered in startPreview) and as the
 * buffered preview and auto-focus-move callback (registered in surfaceChanged).
 */
public class CameraFragment extends CameraPreviewFragment implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusMoveCallback {

    /**
     * Non-null from a successful openCamera in startPreview until releaseCamera; most public
     * methods return early when it is null.
     */
    private Camera camera;

    /**
     * Set once startPreview has opened a camera; cleared while a captureImage picture is in
     * flight, so further captureImage calls are ignored until its picture callback sets it again.
     */
    private boolean captureReady = false;
    /**
     * When true, onPreviewFrame turns frames into takePicture calls instead of passing them to
     * deliverFrame. Written by setFlashMode and choosePictureSize and reported by isCameraReady.
     */
    private boolean stillCapture = false;
    /**
     * Set after parameters reach the camera in surfaceChanged, setPreviewCallbackEnabled and
     * setFlashMode; cleared at the start of setFlashMode and in releaseCamera. isFlashSupported
     * reports it.
     */
    private boolean parametersDirty = false;
    /**
     * False only while setFocusMode pushes its locks; surfaceChanged, setPreviewCallbackEnabled
     * and setFocusMode set it true, the latter two even when the camera call throws.
     * isAutoFocusSupported reports it.
     */
    private boolean settingsApplied = false;
    // 30 fps preview for the reader's own capture device; off for phone cameras.
    private boolean fixedFrameRate = false;

    /**
     * Maps each callback array made by createBuffer to its owning ByteBuffer. byte[] keys use
     * identity equality, so only those exact arrays are found.
     */
    private final Map<byte[], ByteBuffer> bufferMap = new HashMap<>();

    /**
     * Stays null when the camera lists no preview sizes; getMaxPreviewWidth and
     * getMinFocusDistance then return 0.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * Guards writes to running, cameraId, rotation and the focus flags; releaseCamera holds it
     * while calling nothing that blocks on the camera except release itself.
     */
    protected final Object lock2 = new Object();

    /**
     * Removing this callback first keeps later surface events from reaching a released camera;
     * without a view the whole method does nothing.
     */
    private void hidePreview() {
        synchronized (lock2) {
            if (previewView != null) {
                ((SurfaceView) previewView).getHolder().removeCallback(this);
                previewView.destroyDrawingCache();
                previewView.setVisibility(View.GONE);
                running = false;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Camera openCamera(int requestedCameraId) {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (requestedCameraId >= numberOfCameras)
            requestedCameraId = -1;

        if (requestedCameraId == -1) {
            Logger.log("Number of cameras found:" + numberOfCameras);
            // Pick the first back-facing camera; stays -1 if there is none
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                // rotation is given each inspected camera's facing value, so after the loop it
                // holds the facing of the last camera checked.
                rotation = cameraInfo.facing;
                if (rotation == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    requestedCameraId = i;
                    break;
                }
            }
            synchronized (lock2) {
                // In the automatic case cameraId records the chosen index, which surfaceChanged
                // later reads for its CameraInfo; the explicit branch leaves cameraId as passed.
                cameraId = requestedCameraId;
            }
        } else {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(requestedCameraId, cameraInfo);
            synchronized (lock2) {
                rotation = cameraInfo.facing;
            }
        }

        Camera camera = null;
        try {
            camera = Camera.open(requestedCameraId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return camera;
    }

    @SuppressWarnings("deprecation")
    private Camera.Size choosePreviewSize(List<Camera.Size> availableSizes) {
        Logger.log("Getting best suitable size for video frames");
        Camera.Size selectedSize = null;
        float expectedRatio = (float) requestedWidth / requestedHeight;
        Camera.Size temp = null;

        Logger.log("List of available sizes: ");
        for (Camera.Size size : availableSizes) {
            float aspectRatio = (float) size.width / size.height;

            Logger.log(size.width + "*" + size.height);

            // Sizes with the same reduced ratio, such as 1280x720 and 1920x1080, give the same
            // float because the same real quotient rounds the same way; 1280x768 does not match.
            if (expectedRatio != aspectRatio) {
                continue;
            }

            if (size.width == requestedWidth && size.height == requestedHeight) {
                selectedSize = size;
                break;
            }

            if (selectedSize == null) {
                selectedSize = size;
                // temp holds the previously examined matching size and matters only for mode 4.
                temp = size;
                continue;
            }
            switch (mode) {
                case 1:
                    if (size.height >= selectedSize.height && size.width >= selectedSize.width)
                        selectedSize = size;
                    break;

                case 2:
                    if (size.height <= selectedSize.height && size.width <= selectedSize.width)
                        selectedSize = size;
                    break;

                case 3:
                    if (size.width >= requestedWidth && size.height >= requestedHeight)
                        return size;
                    break;

                // Example for mode 4 with a 1280x720 request and matching sizes 640x360, 960x540,
                // 1920x1080: 960x540 is skipped since it is smaller than the request, then
                // 1920x1080 covers it while temp 960x540 does not exceed it, so 960x540 is
                // returned.
                case 4:
                    if (size.width >= requestedWidth && size.height >= requestedHeight
                            && temp.width <= requestedWidth && temp.height <= requestedHeight)
                        return temp;
                    break;
            }

            temp = size;
        }
        // An empty list makes get(0) throw IndexOutOfBoundsException.
        if (selectedSize == null)
            selectedSize = availableSizes.get(0);
        return selectedSize;
    }

    @Override
    public boolean isCameraReady() {
        // setFlashMode compares its argument with this value to skip switching to the mode already
        // set.
        return stillCapture;
    }

    @Override
    public boolean isFlashSupported() {
        return parametersDirty;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return settingsApplied;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void startPreview() {
        // We can be in starting or already started state.
        if (listener == null || zoomEnabled) {
            return;
        }

        camera = openCamera(cameraId);

        zoomEnabled = camera != null;

        if (zoomEnabled) {
            Camera.Parameters params = camera.getParameters();
            Logger.log("Horizontal angle: " + params.getHorizontalViewAngle());
            Logger.log("Vertical angle: " + params.getVerticalViewAngle());
            Logger.log("Focal length: " + params.getFocalLength());

            List<String> focusModes = params.getSupportedFocusModes();
            List<String> flashModes = params.getSupportedFlashModes();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null) {
                previewSize = choosePreviewSize(sizes);

                Logger.log("Current preview size: " + previewSize.width + "*" + previewSize.height);
            }
            List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
            if (pictureSizes != null) {
                // Uses the preview size for its aspect ratio; as a side effect choosePictureSize
                // sets stillCapture to false since snapShot is false here.
                pictureSize = choosePictureSize(pictureSizes, previewSize, false);

                Logger.log("Current picture size: " + pictureSize.width + "*" + pictureSize.height);
            }

            synchronized (lock2) {
                // focusBeforeCapture gates setFocusAreas; autoFocusSupported needs both a listed
                // torch mode and the system flash feature.
                focusBeforeCapture = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            }
            maxZoom = params.getMaxZoom();
            zoomIndex = params.getZoom();
            zoomRatios = params.getZoomRatios();
            // paused holds whether zoom is supported; setZoomIndex and setZoomLevel do nothing
            // unless it is true.
            paused = params.isZoomSupported();
            params.getHorizontalViewAngle();
            params.getVerticalViewAngle();
            params.getFocalLength();
            SurfaceHolder cameraHolder = ((SurfaceView) previewView).getHolder();
            // Registering the callback makes the surface events follow, and surfaceChanged
            // finishes configuring and starts the preview.
            cameraHolder.addCallback(this);
            cameraHolder.setKeepScreenOn(true);
            previewView.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setDuration(1000);
            alpha.setStartOffset(100);
            alpha.setFillAfter(true);
            captureReady = true;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void releaseCamera() {
        synchronized (lock2) {
            if (camera != null) {
                // Clearing the preview callback before stopping keeps further frames from arriving
                // for buffers that bufferMap.clear is about to forget.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            zoomEnabled = false;
            bufferMap.clear();
            focusLocked = false;
            takingPicture = false;
            captureReady = false;
            stillCapture = false;
            parametersDirty = false;
            settingsApplied = false;
        }
        // Called after leaving the synchronized block; hidePreview takes lock2 itself. With camera
        // already null, a repeat call only resets the flags and hides the view.
        hidePreview();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void clearFocusCallback() {
        super.clearFocusCallback();
        if (camera == null)
            return;
        // Cancels any one-shot scan started by setFocusAreas.
        camera.cancelAutoFocus();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setPreviewCallbackEnabled(boolean enabled) {
        if (!isFocusActive() || camera == null || !running)
            return;

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (enabled)
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            else
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            synchronized (lock2) {
                camera.setParameters(parameters);
                parametersDirty = true;
                settingsApplied = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void restartFocus() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Returns the focus mode to continuous, replacing the FOCUS_MODE_AUTO that setFocusAreas
        // sets.
        setContinuousFocus(parameters);
        camera.setParameters(parameters);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setFlashMode(boolean snapShot) {
        if (snapShot == isCameraReady())
            return;
        if (camera == null)
            return;

        parametersDirty = false;
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            pictureSize = choosePictureSize(sizes, previewSize, snapShot);

            Logger.log("Current picture size: " + pictureSize.width + "*" + pictureSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        camera.setParameters(parameters);

        // Needed as well as the write inside choosePictureSize because the camera may list no
        // picture sizes.
        stillCapture = snapShot;
        parametersDirty = true;
    }

    @Override
    public int getMaxPreviewWidth() {
        return previewSize == null ? 0 : previewSize.height;
    }

    @Override
    public int getImageFormat() {
        // Matches the NV21 preview format set in surfaceChanged.
        return ImageFormat.NV21;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getMinFocusDistance() {
        return previewSize == null ? 0 : previewSize.width;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void setFocusAreas(List<FocusArea> focusAreas) {
        if (!focusBeforeCapture || camera == null) {
            invokeFocusCallback(false);
            return;
        }

        focusLocked = true;

        Camera.Parameters params = camera.getParameters();
        List<Camera.Area> cameraAreas = new ArrayList<>();
        for (FocusArea camArea : focusAreas) {
            cameraAreas.add(new Camera.Area(camArea.rect, camArea.weight));
        }

        try {
            // flashMode here holds the current focus mode.
            String flashMode = params.getFocusMode();
            if (params.getMaxNumFocusAreas() != 0
                    && flashMode != null
                    &&
                    (flashMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                            || flashMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)
                            || flashMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                            || flashMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                    )
                    ) {
                params.setFocusAreas(cameraAreas);
                if (params.getMaxNumMeteringAreas() != 0) {
                    params.setMeteringAreas(cameraAreas);
                }
            } else if (params.getMaxNumMeteringAreas() != 0) {
                params.setMeteringAreas(cameraAreas);
            }

            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            camera.setParameters(params);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    scheduleFocusReset(success);
                }
            });
        } catch (Exception e) {
            Logger.log("AutoFocus exception");
            // On failure focusLocked is undone so the lock does not outlive a scan that never
            // started.
            focusLocked = false;
            invokeFocusCallback(false);
            Logger.logException(e);
        }
    }

    @Override
    public int getDisplayRotation() {
        // Both this and getExposureCompensation read pictureSize, which startPreview or
        // setFlashMode sets; captureImage passes them to BitmapDecoder.decode.
        return pictureSize.height;
    }

    @Override
    public int getExposureCompensation() {
        return pictureSize.width;
    }

    @Override
    public int getPreviewWidthLimit() {
        return -1;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAutoFocusMoving(boolean start, Camera camera) {
        // Registered in surfaceChanged, so focusLocked is true while continuous focus moves the
        // lens and false once it stops.
        focusLocked = start;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In still mode a preview frame starts a takePicture unless one is in progress. Preview stops after a picture is
        // taken, so the callback restarts it before handing the JPEG bytes to the listener.
        if (!stillCapture) {
            deliverFrame(data);
        }
        else if (!takingPicture) {
            takingPicture = true;
            this.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Logger.log("onPictureTaken");
                    takingPicture = false;
                    CameraFragment.this.camera.startPreview();
                    FrameSink pictureListener = listener;
                    if (pictureListener != null) {
                        pictureListener.onFrame(data);
                    }
                }
            });
        }

        // The array is queued back right after deliverFrame returns, so the camera may fill it
        // with a later frame. Without re-queuing, buffered delivery stops once the four arrays
        // from surfaceChanged are used up.
        ByteBuffer bytes = bufferMap.get(data);
        if (bytes != null) {
            camera.addCallbackBuffer(bytes.array()); //save buffer for reuse
        } else //unknown buffer
        {
            camera.addCallbackBuffer(data); //save buffer for reuse
        }

    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        // startPreview and hidePreview cast this view to SurfaceView.
        previewView = v.findViewById(R.id.cameraSurfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log("surfaceCreated");
        if (holder == null || holder.getSurface() == null) {
            return;
        }
        // camera is non-null here because this callback is registered only after startPreview
        // opened the camera and removed in hidePreview on release.
        previewView.setWillNotDraw(false);

        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException exception) {
            Logger.logException(exception);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log("surfaceChanged");
        if (holder.getSurface() == null)
            return;
        if (running)
            return;

        // Config camera.
        try {
            int _displayOrientation = 0;
            // Set camera settings.
            Camera.Parameters parameters = camera.getParameters();
            setContinuousFocus(parameters);

            parameters.setPreviewFormat(ImageFormat.NV21);
            setZoomLevel(parameters, computeZoomIndex());
            // Read back from the parameters because setZoomLevel changes nothing when zoom is
            // unsupported.
            zoomIndex = parameters.getZoom();

            if (fixedFrameRate)
                setPreviewFpsRange(parameters, 30, 30);

            int orientation = getResources().getConfiguration().orientation;

            int _width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int _height = Resources.getSystem().getDisplayMetrics().heightPixels;

            int minDimension = Math.min(_width, _height);
            int maxDimension = Math.max(_width, _height);

            // Width and height are raised to at least the display size for the current
            // orientation, then swapped in landscape. Example: portrait, display 1080x2340,
            // surface 1080x1800 gives measured 1080x2340; landscape surface 2340x1080 gives
            // measured 1080x2340.
            int targetWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? minDimension : maxDimension;
            int targetHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? maxDimension : minDimension;
            if(width < targetWidth)
                width = targetWidth;
            if(height < targetHeight)
                height = targetHeight;

            int measuredWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? width : height;
            int measuredHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? height : width;

            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                layoutPreview(
                        previewView,
                        measuredWidth,
                        measuredHeight,
                        previewSize.width,
                        previewSize.height);
                // Stays 0 when no preview size was chosen.
                _displayOrientation = computeDisplayOrientation(cameraInfo);
            }
            // The preview is stopped first because the camera requires it before a preview size
            // change.
            camera.stopPreview();
            camera.setParameters(parameters);
            parametersDirty = true;
            settingsApplied = true;
            camera.setDisplayOrientation(_displayOrientation);
            camera.setPreviewDisplay(holder);
            camera.setAutoFocusMoveCallback(this);
            camera.setPreviewCallbackWithBuffer(this);
            // Four array-backed buffers are registered in bufferMap so onPreviewFrame can
            // recognise and re-queue them; a null previewSize fails here and lands in the catch.
            camera.addCallbackBuffer(createBuffer(previewSize));
            camera.addCallbackBuffer(createBuffer(previewSize));
            camera.addCallbackBuffer(createBuffer(previewSize));
            camera.addCallbackBuffer(createBuffer(previewSize));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                camera.enableShutterSound(true);
            }

            synchronized (lock2) {
                running = true;
            }
            camera.startPreview();
            listener.setMirrored(zoomEnabled);
        } catch (Exception exception) {
            Logger.logException(exception);
            settingsApplied = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log("surfaceDestroyed");
        synchronized (lock2) {
            // Does not stop the preview; it only lets the next surfaceChanged reconfigure.
            running = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.reg_fragment_camera;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void captureImage(final ShutterCallback shutterCallback) {
        if (!captureReady || camera == null)
            return;

        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                if (shutterCallback != null)
                    shutterCallback.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                camera.startPreview();
                final Bitmap bitmap = BitmapDecoder.decode(data, getExposureCompensation(), getDisplayRotation());
                deliverPicture(bitmap);
                captureReady = true;
            }
        });
        captureReady = false;
    }

    @Override
    public void setFocusMode(boolean wbLocked, boolean aeLocked) {
        try {
            if (camera == null)
                return;
            settingsApplied = false;
            Camera.Parameters cParams = camera.getParameters();
            cParams.setAutoExposureLock(aeLocked);
            cParams.setAutoWhiteBalanceLock(wbLocked);
            camera.setParameters(cParams);
            settingsApplied = true;
        } catch (Exception e) {
            Logger.logException(e);
            settingsApplied = true;
        }
    }

    @Override
    public double getHorizontalViewAngle() {
        return -1;
    }

    @Override
    public double getVerticalViewAngle() {
        return -1;
    }

    @Override
    public void setZoomIndex(int zoomIndex) {
        // Does nothing unless startPreview found zoom supported.
        if (!paused) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        setZoomLevel(parameters, zoomIndex);
        camera.setParameters(parameters);
    }

    /**
     * Also records the level in zoomIndex; Camera.Parameters takes levels from 0 to getMaxZoom().
     */
    private void setZoomLevel(Camera.Parameters parameters, int level) {
        if (!paused) {
            return;
        }
        Logger.log("zoom was: " + this.zoomIndex);
        zoomIndex = level;
        parameters.setZoom(level);
    }

    /**
     * Prefers continuous-picture over continuous-video focus; if neither is listed, or no list
     * exists, the focus mode is left as it was.
     */
    private void setContinuousFocus(Camera.Parameters parameters) {
        if (!(parameters.getSupportedFocusModes() == null)) {
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
    }

    /**
     * allocateBuffer sizes the buffer from the preview dimensions; the check keeps the array given
     * to the camera equal to the buffer's backing array, so the bufferMap lookup in onPreviewFrame
     * finds it.
     */
    private byte[] createBuffer(Camera.Size previewSize) {
        ByteBuffer buffer = allocateBuffer(previewSize.width, previewSize.height);
        byte[] bb = buffer.array();
        if (!buffer.hasArray() || buffer.array() != bb) {
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }
        bufferMap.put(bb, buffer);
        return bb;
    }

    @SuppressWarnings("deprecation")
    private Camera.Size choosePictureSize(List<Camera.Size> availableSizes, Camera.Size previewSize, boolean snapShot) {
        Logger.log("Getting best suitable size for image capturing");
        stillCapture = snapShot;
        float expectedAspectRatio = (float) previewSize.width / previewSize.height;
        ArrayList<Camera.Size> filteredSizes = new ArrayList<>();
        Camera.Size bestSize = null;
        Camera.Size biggestSize = null;
        Logger.log("List of available sizes: ");
        for (Camera.Size entry : availableSizes) {
            Logger.log(entry.width + " * " + entry.height);

            // A size replaces biggestSize only when both dimensions are at least as large, so the
            // result depends on list order when sizes cross.
            if (biggestSize == null || (entry.height >= biggestSize.height && entry.width >= biggestSize.width)) {
                biggestSize = entry;
            }

            float aspectRatio = (float) entry.width / entry.height;
            if (expectedAspectRatio == aspectRatio) {
                if (!snapShot)
                    if (entry.width == 1920 && entry.height == 1080)
                        return entry;
                filteredSizes.add(entry);
            }
        }

        for (Camera.Size entry : filteredSizes) {
            if (bestSize == null || (entry.width == 640 && entry.height == 480)) {
                bestSize = entry;
            }
        }

        return bestSize != null ? bestSize : biggestSize;
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor orientation,
     * mirroring for a front camera. Example: back camera at 90 with ROTATION_0 gives 90; front
     * camera at 270 with ROTATION_90 gives (360 - 0) % 360 = 0. Without a window manager the
     * rotation counts as 0.
     */
    int computeDisplayOrientation(Camera.CameraInfo cameraInfo) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rota = 0;
        int _rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
        switch (_rotation) {
            case Surface.ROTATION_0:
                rota = 0;
                break;
            case Surface.ROTATION_90:
                rota = 90;
                break;
            case Surface.ROTATION_180:
                rota = 180;
                break;
            case Surface.ROTATION_270:
                rota = 270;
                break;
        }
        synchronized (lock2) {
            sensorOrientation = cameraInfo.orientation;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (rota + cameraInfo.orientation) % 360) % 360;
        } else {
            return (cameraInfo.orientation - rota + 360) % 360;
        }
    }

    /**
     * Ranges are in frames per second times 1000. The first range lying fully within [minFps,
     * maxFps] is chosen, so 30,30 accepts only [30000, 30000]. With no such range nothing changes
     * but a log line, and parameters are written only when the range differs from the current one.
     */
    public static void setPreviewFpsRange(Camera.Parameters parameters, int minFps, int maxFps) {
        // Check the supported FPS ranges. If the requested FPS range is available, select it.
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        Logger.log("Supported FPS ranges: " + rangesToString(supportedPreviewFpsRanges));
        if (supportedPreviewFpsRanges != null && !supportedPreviewFpsRanges.isEmpty()) {
            int[] suitableFpsRange = null;
            // Range of targetFps
            for (int[] fpsRange : supportedPreviewFpsRanges) {
                int thisMin = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int thisMax = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (thisMin >= minFps * 1000 && thisMax <= maxFps * 1000) {
                    suitableFpsRange = fpsRange;
                    break;
                }
            }
            if (suitableFpsRange == null) {
                Logger.log("No suitable FPS range?");
            } else {
                int[] currentFpsRange = new int[2];
                parameters.getPreviewFpsRange(currentFpsRange);
                if (Arrays.equals(currentFpsRange, suitableFpsRange)) {
                    Logger.log("FPS range already set to " + Arrays.toString(suitableFpsRange));
                } else {
                    Logger.log("Setting FPS range to " + Arrays.toString(suitableFpsRange));
                    parameters.setPreviewFpsRange(suitableFpsRange[0], suitableFpsRange[1]);
                }
            }
        }
    }

    /**
     * Formats the list as, for example, "[[15000, 30000], [30000, 30000]]"; null or empty gives
     * "[]".
     */
    private static String rangesToString(Collection<int[]> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return "[]";
        }
        StringBuilder result = new StringBuilder();
        result.append('[');
        Iterator<int[]> it = ranges.iterator();
        while (it.hasNext()) {
            result.append(Arrays.toString(it.next()));
            if (it.hasNext()) {
                result.append(", ");
            }
        }
        result.append(']');
        return result.toString();
    }
}
