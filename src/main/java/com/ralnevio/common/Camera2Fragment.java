/*
 * Runs a camera2 preview into a TextureView and also sends each preview frame to an ImageReader,
 * whose YUV images reach the base class one at a time as byte arrays, or as a decoded bitmap once
 * a still capture has switched the state to shooting. startPreview starts a background handler
 * thread and calls openCamera, directly or once the texture becomes available. openCamera picks
 * the camera, preview size and reader and fills the zoom table; onOpened then builds the session,
 * and onConfigured applies zoom and starts the repeating request. Focus, zoom, torch, ISO and
 * exposure methods change the shared requestBuilder and then re-issue the repeating request or
 * send one capture. captureCallback tracks ISO stability, AE and AF state and caches exposure
 * values. releaseCamera closes everything and resets the per-session flags.
 */
package com.ralnevio.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most camera2 callbacks here run on backgroundHandler, while UI work and delivery to the base
 * class are posted to mainHandler, so fields such as captureState and frameReady are read and
 * written from both threads.
 */
public class Camera2Fragment extends CameraPreviewFragment {
    // values of captureState
    private static final int CAPTURE_STATE_PREVIEW = 0;
    private static final int CAPTURE_STATE_PRECAPTURE = 1;
    private static final int CAPTURE_STATE_FOCUSING = 2;
    /**
     * Only the completion callback in takePicture sets this state. While it holds, the image
     * listener decodes each frame into a bitmap instead of passing raw bytes. Focus results,
     * clearFocusCallback and a newly configured session set the state back to preview.
     */
    private static final int SHOOTING = 3;

    /**
     * Both values are in seconds, converted from the nanosecond capture result values. They are
     * written under lock only while the state is preview.
     */
    private double exposureTime;
    private double frameDuration;
    private int sensorSensitivity;
    /**
     * ISO from the previous capture result, compared with each new result to count stable frames.
     * releaseCamera resets it to 0.
     */
    private int iso;

    private ImageReader imageReader;
    private TextureView textureView;
    private Surface previewSurface;

    /**
     * Created in startPreview and quit in releaseCamera. The reader listener, the camera state
     * callback and the session callbacks all run on this thread.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    /**
     * Assigned only by applyZoom and cleared by releaseCamera; openCamera reads characteristics
     * into a local variable instead. If applyZoom never succeeds, this stays null and
     * setFocusAreas returns without doing anything.
     */
    private CameraCharacteristics characteristics;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    private CameraDevice cameraDevice;
    private CameraManager cameraManager;

    private Size previewSize;
    private Size[] outputSizes;

    private int captureState;
    /**
     * Set to false on the background thread when a frame is taken, and back to true on the main
     * thread after delivery. This allows only one frame in flight; frames that arrive meanwhile
     * are closed unread.
     */
    private boolean frameReady = true;
    /**
     * Filled by the post in onViewCreated once the texture view has been measured. onOpened uses
     * these values to lay out the preview.
     */
    private int viewHeight;
    private int viewWidth;

    private final MeteringRegions meteringRegions = new MeteringRegions();

    /**
     * Counts consecutive capture results whose ISO matched the previous one. Past 3, exposure is
     * treated as settled.
     */
    private int exposureStableCount = 0;
    /**
     * Reset in releaseCamera so the texture view, hidden there, is shown again on the next
     * session's first frame.
     */
    private boolean firstFrameReceived = false;

    /**
     * Installed by startPreview only when the texture isn't available yet, so the camera opens as
     * soon as the surface exists.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Runs on backgroundHandler because openCamera passes that handler to
     * cameraManager.openCamera.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // createCameraSession needs cameraDevice, so the field is assigned first.
            createCameraSession();
            zoomEnabled = true;
            // Layout must run on the UI thread, and previewSize was chosen by openCamera before
            // the device was opened.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    layoutPreview(previewView, viewWidth, viewHeight, previewSize.getWidth(), previewSize.getHeight());
                    if (listener != null)
                        listener.setMirrored(zoomEnabled);
                }
            });
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Disconnect and error do the same cleanup: the device is closed, running and
            // zoomEnabled are cleared, and openCamera is allowed to open a device again.
            camera.close();
            running = false;
            zoomEnabled = false;
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            running = false;
            zoomEnabled = false;
            cameraDevice = null;
        }
    };

    /**
     * Receives every frame of the repeating request, because createCameraSession adds the reader
     * surface as a target next to the preview surface.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Logger.debug("onImageAvailable");

            // releaseCamera hides the texture view, and it is revealed only once a frame has
            // actually arrived.
            if (!firstFrameReceived) {
                firstFrameReceived = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textureView.getVisibility() == View.INVISIBLE) {
                            textureView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // The image is acquired before the frameReady check so that dropped frames are also
            // closed. Without this the reader's three buffers would fill up.
            final Image image = reader.acquireNextImage();

            if (!frameReady) {
                image.close();
                return;
            }

            frameReady = false;

            long startTime = System.currentTimeMillis();

            // The bytes are copied out and the image is closed before the slower bitmap decode,
            // which frees the reader buffer early.
            final byte[] data = BitmapDecoder.imageToBytes(image);

            long elapsed = System.currentTimeMillis() - startTime;

            image.close();

            // Taken as a snapshot so that the decode decision and the main-thread delivery agree,
            // even if captureState changes in between.
            final int state = captureState;

            Bitmap result = null;

            if (state == SHOOTING) {
                try {
                    // getMinFocusDistance and getMaxPreviewWidth return the preview width and
                    // height, so the bytes are decoded at the preview size.
                    result = BitmapDecoder.decodeBitmap(data, getMinFocusDistance(), getMaxPreviewWidth());
                } catch (Exception e) {
                    Logger.debug(e);
                }

                // A failed or null decode reopens the gate at once and drops the frame, because no
                // delivery runnable will reset frameReady.
                if (result == null) {
                    frameReady = true;
                    return;
                }
            }

            Logger.debug(String.format("onImageAvailable: Getting camera frame: %1$d ms", elapsed));

            final Bitmap result1 = result;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == SHOOTING && result1 != null) {
                        deliverPicture(result1);
                    } else {
                        // The buffer is rounded up past the data to a multiple of 4 and always
                        // grows by at least one byte. For example, 10 bytes become a 12-byte array
                        // and 12 bytes become 16, with the extra bytes left at zero.
                        ByteBuffer b = ByteBuffer.wrap(new byte[data.length + (4 - data.length % 4)]);
                        b.put(data);
                        deliverFrame(b.array());
                    }
                    frameReady = true;
                }
            });
        }
    };

    /**
     * Receives results of both the repeating request and the single captures. It updates the ISO
     * stability count, focusLocked, focus results and the cached exposure values.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // AF state from the previous result with a non-null AF state, so a focus result is
        // reported only when the state changes.
        private int lastAfState = -1;

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult partialResult) {
            super.onCaptureCompleted(session, request, partialResult);
            Integer ae = partialResult.get(CaptureResult.CONTROL_AE_STATE);
            Integer af = partialResult.get(CaptureResult.CONTROL_AF_STATE);
            Integer iso = partialResult.get(CaptureResult.SENSOR_SENSITIVITY);
            Logger.debug("iso: " + iso + " exposure time: " + BitmapDecoder.formatExposureTime(partialResult.get(CaptureResult.SENSOR_EXPOSURE_TIME)) + " af: " + ae);

            // With results reporting ISO 100, 100, 100, 100, 100 after a reset: the first differs
            // from the stored 0 and sets the count to 0, the next four raise it to 4, and the
            // fifth result therefore sets focused. Any change or a missing ISO clears focused
            // again.
            if (iso != null && iso == Camera2Fragment.this.iso) {
                ++exposureStableCount;

                if (exposureStableCount > 3) {
                    focused = true;
                    Logger.debug("exposure completed");
                }
                Camera2Fragment.this.iso = iso;
            } else {
                Camera2Fragment.this.iso = iso;

                exposureStableCount = 0;
                focused = false;
            }

            // Outside of a tap-to-focus run, focusLocked simply mirrors whether auto-exposure is
            // still searching.
            if (captureState != CAPTURE_STATE_FOCUSING) {
                focusLocked = ae != null && ae == CaptureResult.CONTROL_AE_STATE_SEARCHING;

                if (focusLocked)
                    Logger.debug("Camera is focusing");
            }
            switch (captureState) {
                case CAPTURE_STATE_PRECAPTURE: {
                    if (af != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == af || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == af) && ae != null) {
                        ae.intValue();
                    }
                    break;
                }
                case SHOOTING: {
                    break;
                }
                case CAPTURE_STATE_FOCUSING: {
                    // A passive scan is still in progress and is ignored. A missing AF state
                    // counts as success. Otherwise only a change into a locked or passive-focused
                    // state ends the run, with success unless the state is NOT_FOCUSED_LOCKED.
                    if (af == null || CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN != af) {
                        if (af == null)
                            onFocusResult(true);
                        else if (af != lastAfState) {
                            if (af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED || af == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                                // This local shadows the inherited focused field set above, and
                                // only decides what is reported to onFocusResult.
                                boolean focused = af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || af == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;

                                onFocusResult(focused);
                            }
                        }
                    }
                    break;
                }
                // Caches the current sensor values so the getters can read them from other threads
                // under lock.
                case CAPTURE_STATE_PREVIEW: {
                    // updating properties
                    if (partialResult.getKeys().contains(CaptureResult.SENSOR_EXPOSURE_TIME) && partialResult.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                        synchronized (lock) {
                            // For example, 33,333,333 ns becomes about 0.0333 s.
                            exposureTime = partialResult.get(CaptureResult.SENSOR_EXPOSURE_TIME) / 1000000000d;
                            Logger.debug("mExposureTime: " + exposureTime);
                        }
                    }

                    if (partialResult.getKeys().contains(CaptureResult.SENSOR_FRAME_DURATION) && partialResult.get(CaptureResult.SENSOR_FRAME_DURATION) != null) {
                        synchronized (lock) {
                            frameDuration = partialResult.get(CaptureResult.SENSOR_FRAME_DURATION) / 1000000000d;
                            Logger.debug("mFrameDuration: " + frameDuration);
                        }
                    }

                    if (partialResult.getKeys().contains(CaptureResult.SENSOR_SENSITIVITY)) {
                        Object result = partialResult.get(CaptureResult.SENSOR_SENSITIVITY);

                        if (result != null) {
                            synchronized (lock) {
                                sensorSensitivity = (int) result;
                                Logger.debug("mSensorSensitivity: " + sensorSensitivity);
                            }
                        }
                    }
                    break;
                }
            }

            // Runs after the switch, so the change check in the focusing branch compares against
            // the previous result's state.
            if (af == null || af == lastAfState)
                return;

            lastAfState = af;
        }
    };

    /**
     * Sends one request built from the builder's current settings. Callers set a one-shot trigger,
     * call this, and then restore the trigger to idle so the repeating request doesn't send it
     * again.
     */
    private void captureOnce() {
        if (requestBuilder == null || captureSession == null)
            return;

        try {
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            Logger.error(e);
        }
    }

    /**
     * Pauses the repeating request, sends one still-capture request aimed only at the reader
     * surface with the sensor orientation as JPEG orientation, then restarts the repeating request
     * right away.
     */
    private void takePicture() {
        if (cameraDevice == null)
            return;

        try {
            captureSession.stopRepeating();

            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.JPEG_ORIENTATION, getSensorOrientation());

            // This local shadows the field callback. On completion it switches to the shooting
            // state and stops the repeating request again.
            final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {

                    try {
                        captureState = SHOOTING;
                        captureSession.stopRepeating();
                    } catch (CameraAccessException e) {
                        Logger.error(e);
                    }
                }
            };

            captureSession.capture(builder.build(), captureCallback, backgroundHandler);

            updateRepeatingRequest();
        } catch (CameraAccessException e) {
            Logger.error(e);
        }
    }

    /**
     * quitSafely lets messages already queued on the looper finish. The null check is on the
     * handler, which is set together with the thread.
     */
    private void stopBackgroundThread() {
        if (backgroundHandler != null) {
            backgroundThread.quitSafely();

            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Requires previewSize and imageReader from openCamera (or setFlashMode), an available
     * SurfaceTexture, and an open cameraDevice. It builds a fresh requestBuilder, so earlier
     * focus, ISO and torch settings on the old builder are lost.
     */
    private void createCameraSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The texture buffer has to match previewSize so that the preview surface and the
            // reader receive frames of the same size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            previewSurface = new Surface(texture);

            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(previewSurface);
            requestBuilder.addTarget(imageReader.getSurface());

            // Continuous picture autofocus is set for every camera except camera id 2 when manual
            // exposure is on. That camera instead gets fixed ISO and exposure once the session is
            // configured.
            if (cameraId != 2 || !BitmapDecoder.useManualExposure()) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }

            // The session's surfaces must include every target the builder uses, here the preview
            // surface and the reader surface.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (cameraDevice == null)
                        return;

                    // Zoom is applied before captureSession is assigned. applyZoom only writes the
                    // crop region into the builder and refreshes the characteristics field, so the
                    // first repeating request already has the crop.
                    applyZoom(computeZoomIndex());

                    captureSession = session;

                    updateRepeatingRequest();

                    // Both setters need captureSession to be set, which is why they run after the
                    // repeating request has started.
                    if (cameraId == 2 && BitmapDecoder.useManualExposure()) {
                        setIso(120);
                        setExposureTimeNs(10000000L);
                    }

                    captureState = CAPTURE_STATE_PREVIEW;
                    running = true;
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    running = false;
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the crop region currently set on the builder. Otherwise it returns the active array
     * shifted to the origin, for example (8, 8, 4008, 3008) becomes (0, 0, 4000, 3000).
     */
    private Rect getCropRegion() {
        if (requestBuilder != null) {
            Rect r = requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);

            if (r != null)
                return r;
        }

        // Requires the characteristics field, which applyZoom fills in.
        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        activeArraySize.right = activeArraySize.right - activeArraySize.left;
        activeArraySize.left = 0;
        activeArraySize.bottom = activeArraySize.bottom - activeArraySize.top;
        activeArraySize.top = 0;
        return activeArraySize;
    }

    /**
     * Must run before openCamera, because openCamera gives backgroundHandler to both the reader
     * listener and the camera state callback.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("camera_background_thread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Does nothing if a device is already open, the fragment has no context, or the camera
     * permission isn't granted. Any failure in the steps below is logged, and the camera is not
     * opened.
     */
    private void openCamera() {
        if (cameraDevice != null || getContext() == null || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            return;

        CameraCharacteristics characteristics = null;

        try {
            // An id of -1 means pick the first back-facing camera in list order. Its id string is
            // parsed into the int cameraId used from then on.
            if (cameraId == -1) {
                for (String id : cameraManager.getCameraIdList()) {
                    characteristics = cameraManager.getCameraCharacteristics(id);

                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                    if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK)
                        continue;

                    cameraId = Integer.parseInt(id);
                    break;
                }
            } else
                characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));

            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // rotation is 1 for a front-facing lens and 0 otherwise.
            rotation = characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT ? 0 : 1;

            Logger.debug("Hardware level (full == 1, legacy == 2, limited == 0): " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue());

            final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            outputSizes = map.getOutputSizes(SurfaceTexture.class);

            previewSize = chooseSize(outputSizes, false);

            Logger.debug("Chosen size: " + previewSize.getWidth() + "*" + previewSize.getHeight());

            // The reader uses the preview size, so decoded frames match the preview. A maximum of
            // 3 images limits how many can be held unclosed.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 3);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

            // Runs before the device is opened, so zoomRatios exists when onConfigured calls
            // applyZoom.
            readCharacteristics(characteristics);

            cameraManager.openCamera(String.valueOf(cameraId), cameraStateCallback, backgroundHandler);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Re-sends the builder's current state as the repeating request. Every setter that changes the
     * builder relies on this to take effect, and it does nothing until a session exists.
     */
    private void updateRepeatingRequest() {
        if (captureSession == null || requestBuilder == null)
            return;

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            Logger.error(e);
        }
    }

    /**
     * The background thread is started before the texture is checked, so a deferred openCamera
     * from the listener still finds a handler.
     */
    @Override
    protected void startPreview() {
        startBackgroundThread();

        if (textureView.isAvailable())
            openCamera();
        else
            textureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * Dereferences requestBuilder directly, so it must be called after createCameraSession has
     * built it. A single CANCEL trigger is sent to abort a pending AF run, then the trigger is
     * restored to idle before the repeating request is re-issued.
     */
    @Override
    public void clearFocusCallback() {
        super.clearFocusCallback();

        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        captureOnce();
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        this.captureState = CAPTURE_STATE_PREVIEW;

        updateRepeatingRequest();

        setFocusLocked(true);
    }

    /**
     * Shows the mask view over the preview after the base class stops.
     */
    @Override
    public void stop() {
        super.stop();

        final View rootView = getView();

        if (rootView != null) {
            final View maskView = rootView.findViewById(R.id.backgroundMaskView);

            if (maskView != null)
                maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops and closes the session first, then drops the builder targets, the device and the
     * reader, and finally quits the thread. Every flag that gates the next session's first frame,
     * delivery and ISO stability is reset here.
     */
    @Override
    protected void releaseCamera() {
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            captureSession.close();
            captureSession = null;
        }

        if (requestBuilder != null) {
            requestBuilder.removeTarget(previewSurface);
            requestBuilder.removeTarget(imageReader.getSurface());

            requestBuilder = null;
            previewSurface = null;
        }

        characteristics = null;

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        cancelResetFocus();

        textureView.setVisibility(View.INVISIBLE);

        zoomEnabled = false;
        takingPicture = false;
        firstFrameReceived = false;
        frameReady = true;
        outputSizes = null;
        stopBackgroundThread();
        exposureStableCount = 0;
        this.iso = 0;
    }

    /**
     * The next four getters return previewSize dimensions: this one and getDisplayRotation return
     * the height, while getMinFocusDistance and getExposureCompensation return the width. All of
     * them need openCamera to have chosen a size.
     */
    @Override
    public int getMaxPreviewWidth() {
        return previewSize.getHeight();
    }

    @Override
    public int getMinFocusDistance() {
        return previewSize.getWidth();
    }

    @Override
    public int getDisplayRotation() {
        return getMaxPreviewWidth();
    }

    @Override
    public int getExposureCompensation() {
        return getMinFocusDistance();
    }

    /**
     * Always false. setFlashMode therefore acts only when called with true.
     */
    @Override
    public boolean isCameraReady() {
        return false;
    }

    @Override
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    /**
     * The CameraManager obtained here is used by openCamera and applyZoom, so it must exist before
     * startPreview.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.texture);

        previewView = view.findViewById(R.id.previewParent);

        // Measured sizes are only valid after layout, so they are read in a post and used later
        // when the camera opens.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = textureView.getMeasuredHeight();
                viewWidth = textureView.getMeasuredWidth();
            }
        });
    }

    /**
     * Returns the cached exposure time in seconds. getVerticalViewAngle returns the cached frame
     * duration and getPreviewWidthLimit returns the cached sensor sensitivity.
     */
    @Override
    public double getHorizontalViewAngle() {
        return exposureTime;
    }

    @Override
    public double getVerticalViewAngle() {
        return frameDuration;
    }

    @Override
    public int getPreviewWidthLimit() {
        return sensorSensitivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.reg_fragment_camera2;
    }

    @Override
    public boolean isFlashSupported() {
        return true;
    }

    /**
     * With state true, picks a size with chooseSize in its flash mode, which skips the exact
     * requested size, swaps in a reader of that size and rebuilds the session. The preview texture
     * stays at previewSize.
     */
    @Override
    public void setFlashMode(boolean state) {
        if (state != (isCameraReady())) {
            Size bestSize = chooseSize(outputSizes, state);

            final ImageReader oldReader = imageReader;

            imageReader = ImageReader.newInstance(bestSize.getWidth(), bestSize.getHeight(), ImageFormat.YUV_420_888, 3);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

            createCameraSession();

            // The old reader is closed on the background thread, after any image callback already
            // running there, once the new session has replaced the one that wrote to it. Without
            // that thread no callback can be running, so it is closed at once.
            if (oldReader != null && backgroundHandler != null) {
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        oldReader.close();
                    }
                });
            } else if (oldReader != null) {
                oldReader.close();
            }
        }
    }

    /**
     * Called on the background thread from the capture callback. The state returns to preview
     * immediately, so later results stop being checked for focus, and the reset is scheduled on
     * the UI thread.
     */
    protected void onFocusResult(final boolean focused) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Camera2Fragment.this.scheduleFocusReset(focused);
            }
        });
        captureState = CAPTURE_STATE_PREVIEW;
    }

    /**
     * Needs an open session and the characteristics field, and focusing before capture must be
     * enabled. Each area becomes one AF and one AE metering rectangle inside the current crop
     * region, as far as the camera supports those regions.
     */
    @Override
    protected void setFocusAreas(List<FocusArea> areas) {
        if (requestBuilder == null || captureSession == null || characteristics == null)
            return;

        if (!focusBeforeCapture || areas == null || areas.size() == 0)
            return;

        // Switching to the focusing state makes the capture callback check AF states until
        // onFocusResult ends the run.
        captureState = CAPTURE_STATE_FOCUSING;
        setFocusLocked(false);

        boolean updateRepeatingRequest = false;
        Rect region = getCropRegion();

        // CONTROL_MAX_REGIONS_AF is unboxed here, so it must be present in the characteristics.
        int afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);

        if (afRegions > 0) {
            meteringRegions.afRegions = new MeteringRectangle[areas.size()];

            int i = 0;

            for (FocusArea area : areas) {
                meteringRegions.afRegions[i] = BitmapDecoder.toMeteringRectangle(region, area);

                ++i;
            }

            meteringRegions.applyAfRegions(requestBuilder);

            updateRepeatingRequest = true;
        } else
            meteringRegions.afRegions = null;

        int aeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);

        if (aeRegions > 0) {
            meteringRegions.aeRegions = new MeteringRectangle[areas.size()];

            int i = 0;

            for (FocusArea area : areas) {
                meteringRegions.aeRegions[i] = BitmapDecoder.toMeteringRectangle(region, area);

                ++i;
            }

            meteringRegions.applyAeRegions(requestBuilder);

            updateRepeatingRequest = true;
        } else
            meteringRegions.aeRegions = null;

        if (updateRepeatingRequest)
            updateRepeatingRequest();

        // Auto mode is set with an idle trigger in the repeating request first, then one START
        // trigger is sent as a single capture and the trigger is restored to idle. This way the AF
        // run starts only once.
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

        updateRepeatingRequest();

        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

        captureOnce();

        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
    }

    /**
     * Converts a zoomRatios entry (a percentage) into a centred crop of the active array and
     * stores it on the builder. It returns false and changes nothing when zoom isn't set up, the
     * index is too large, or characteristics can't be read.
     */
    private boolean applyZoom(int zoomIndex) {
        if (zoomRatios.size() == 0) {
            Logger.debug("Zoom not supported");
            return false;
        }

        if (requestBuilder == null) {
            return false;
        }

        if (zoomIndex >= zoomRatios.size()) {
            Logger.error("invalid zoom value" + zoomIndex);

            return false;
        }

        try {
            // This is the only place the characteristics field is assigned. getCropRegion,
            // setFocusAreas and MeteringRegions all read it.
            characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
        } catch (CameraAccessException e) {
            Logger.error("Could not get camera characteristics: " + e.getMessage());
            return false;
        }

        // For example, a ratio of 200 gives zoom 2.0. On a 4000x3000 active array the half sizes
        // are 1000 and 750 around the centre (2000, 1500), so the crop is (1000, 750, 3000, 2250).
        float zoom = (float) (zoomRatios.get(zoomIndex)) / 100;
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if (rect == null) {
            return false;
        }
        int hwidth = rect.width() / 2;
        int hheight = rect.height() / 2;

        int hxCenter = hwidth;
        int hyCenter = hheight;

        int hwidth2 = (int) ((double) (rect.width()) / (2 * zoom));
        int hheight2 = (int) ((double) (rect.height()) / (2 * zoom));

        int left = hxCenter - hwidth2;
        int right = hxCenter + hwidth2;
        int top = hyCenter - hheight2;
        int bottom = hyCenter + hheight2;

        Logger.debug("Zoom: " + zoom + " hwidth: " + hwidth2 + " hheight: " + hheight2 +
                " sensor_rect left: " + rect.left + " sensor_rect top: " + rect.top +
                " sensor_rect right: " + rect.right + " sensor_rect bottom: " + rect.bottom +
                " left: " + left + " top: " + top +
                " right: " + right + " bottom: " + bottom);

        // The crop is kept in meteringRegions so it can be applied to the builder again. Callers
        // decide whether to re-issue the repeating request.
        meteringRegions.cropRegion = new Rect(left, top, right, bottom);
        meteringRegions.applyCropRegion(requestBuilder);

        this.zoomIndex = zoomIndex;

        return true;
    }

    /**
     * Turns auto-exposure off, so the ISO set here stays in effect until AE mode is changed again.
     * Like setExposureTimeNs, it needs requestBuilder to exist.
     */
    public void setIso(int iso) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);

        updateRepeatingRequest();
    }

    /**
     * Turns the flash torch on or off through the repeating request. This happens only while a
     * focus is active and the session is running.
     */
    @Override
    public void setPreviewCallbackEnabled(boolean enabled) {
        if (!isFocusActive() || !running)
            return;

        if (requestBuilder != null && captureSession != null) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            updateRepeatingRequest();
        }
    }

    @Override
    public boolean isAutoFocusSupported() {
        return true;
    }

    /**
     * The shutter callback is posted to the UI thread, while the still capture is started on the
     * calling thread.
     */
    @Override
    protected void captureImage(final ShutterCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onShutter();
                }
            });
        }

        takePicture();
    }

    /**
     * Sets the white-balance and auto-exposure locks in the repeating request. It needs
     * requestBuilder to exist.
     */
    @Override
    public void setFocusMode(boolean lockWhiteBalance, boolean lockAutoExposure) {
        requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, lockWhiteBalance);
        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, lockAutoExposure);

        updateRepeatingRequest();
    }

    /**
     * Cancels any tap-to-focus run, then returns to continuous picture autofocus.
     */
    @Override
    public void restartFocus() {
        clearFocusCallback();
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        updateRepeatingRequest();
    }

    /**
     * The repeating request is re-issued only when applyZoom has accepted the index.
     */
    @Override
    public void setZoomIndex(int zoomIndex) {
        if (applyZoom(zoomIndex))
            updateRepeatingRequest();
    }

    public void setExposureTimeNs(long exposureTime) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
        updateRepeatingRequest();
    }

    /**
     * Keeps the last crop and metering regions. The apply methods check the camera's maximum
     * region counts again through the characteristics field before writing them to a builder.
     */
    private class MeteringRegions {
        private MeteringRectangle[] afRegions;
        private MeteringRectangle[] aeRegions;
        private Rect cropRegion;

        private void applyCropRegion(CaptureRequest.Builder builder) {
            if (cropRegion != null)
                builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }

        private void applyAfRegions(CaptureRequest.Builder builder) {
            if (afRegions != null && characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0)
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
        }

        private void applyAeRegions(CaptureRequest.Builder builder) {
            if (aeRegions != null && characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0)
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
        }
    }

    /**
     * Copies camera capabilities into base-class fields. Flash availability goes into
     * autoFocusSupported, at least one AF region enables focusBeforeCapture, and a positive
     * maximum digital zoom sets paused and builds the zoom table.
     */
    private void readCharacteristics(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

        autoFocusSupported = available == null ? false : available;

        Integer maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);

        focusBeforeCapture = maxAfRegions != null && maxAfRegions >= 1;

        // Unboxed directly, so the camera must report a maximum digital zoom.
        float zoomValue = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        paused = zoomValue > 0;

        if (paused) {
            double target_ratio = (double) (zoomValue);
            double min_ratio = 1.e-11;
            // n_steps is about 20 steps per doubling of zoom. With a maximum of 4.0 it is 40 and
            // the scale factor is about 1.0353, so the table is 100, then 39 truncated steps (103,
            // 107, ...), then 400, giving 41 entries and a maxZoom of 40. With a maximum of 1.0,
            // n_steps truncates to 0, the loop doesn't run, and the table is [100, 100].
            int n_steps = (int) (Math.log(min_ratio + target_ratio) * 20.0 / Math.log(2.0));
            double scale_factor = Math.pow(target_ratio, 1.0 / n_steps);
            double zoom_ratio = 1;

            Logger.debug("n_steps: " + n_steps);
            Logger.debug("scale_factor: " + scale_factor);

            zoomRatios = new ArrayList<>();

            zoomRatios.add(100);

            for (int i = 0; i < n_steps - 1; i++) {
                zoom_ratio *= scale_factor;

                zoomRatios.add((int) (100 * zoom_ratio));
            }
            // The last entry is always the exact maximum, so truncation in the loop can't make the
            // top zoom fall short.
            zoomRatios.add((int) (zoomValue * 100));

            maxZoom = zoomRatios.size() - 1;
        }

        Range<Integer> compensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

        int compensationMin = compensationRange.getLower();
        int compensationMax = compensationRange.getUpper();
        float compensationStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        if (focalLengths != null && focalLengths.length > 0) {
            SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            double angleXDegrees;
            double angleYDegrees;

            if (physicalSize != null) {
                float sensorWidthMm = physicalSize.getWidth();
                float sensorHeightMm = physicalSize.getHeight();

                double angleXRadians = 2.0 * Math.atan(sensorWidthMm / (2 * focalLengths[0]));
                double angleYRadians = 2.0 * Math.atan(sensorHeightMm / (2 * focalLengths[0]));

                angleXDegrees = Math.toDegrees(angleXRadians);
                angleYDegrees = Math.toDegrees(angleYRadians);
            }

            float focalLength = focalLengths[0];
        }
    }

    /**
     * Looks only at sizes whose aspect ratio equals the requested ratio exactly as floats. If none
     * matches, the first size in the list is returned.
     */
    private Size chooseSize(Size[] sizes, boolean flash) {
        Logger.debug("Getting best suitable size for video frames");

        // requestedWidth and requestedHeight come from the base class and must be non-zero for a
        // meaningful ratio.
        float ratio = (float) requestedWidth / (float) requestedHeight;
        float currentRatio;

        Logger.debug("List of available sizes: ");

        Size bestSize = null;
        Size lastSuitableSize = null;

        for (Size size : sizes) {
            currentRatio = (float) size.getWidth() / size.getHeight();

            Logger.debug(size.getWidth() + "*" + size.getHeight());

            if (ratio == currentRatio) {
                // Without the flash flag, an exact match for the requested size is returned at
                // once. With it, the search goes on under the mode rules.
                if (!flash && size.getWidth() == requestedWidth && size.getHeight() == requestedHeight)
                    return size;

                // The first size with a matching ratio only becomes bestSize. The mode rules apply
                // from the second match on.
                if (bestSize != null)
                    switch (mode) {
                        // Mode 1 keeps a match that is at least as large in both dimensions, and
                        // mode 2 keeps one no larger in both.
                        case 1:
                            if (size.getHeight() >= bestSize.getHeight() && size.getWidth() >= bestSize.getWidth()) {
                                bestSize = size;
                            }
                            break;
                        case 2:
                            if (size.getHeight() <= bestSize.getHeight() && size.getWidth() <= bestSize.getWidth()) {
                                bestSize = size;
                            }
                            break;
                        // Mode 3 returns the first later match that covers the requested size in
                        // both dimensions.
                        case 3:
                            if (size.getWidth() >= requestedWidth && size.getHeight() >= requestedHeight) {
                                return size;
                            }
                            break;
                        // Mode 4 returns the previous match when the current one covers the
                        // request and the previous one doesn't exceed it. For example, with
                        // 1280x720 requested and matches 960x540 then 1920x1080, it returns
                        // 960x540. lastSuitableSize is never null here, because it is set on the
                        // first match.
                        case 4:
                            if (size.getWidth() >= requestedWidth && size.getHeight() >= requestedHeight) {
                                if (lastSuitableSize.getWidth() <= requestedWidth && lastSuitableSize.getHeight() <= requestedHeight) {
                                    return lastSuitableSize;
                                }
                            }
                            break;
                    }
                 else
                    bestSize = size;

                lastSuitableSize = size;
            }
        }

        // Reached when no size has the requested ratio, or when no mode rule returned early.
        if (bestSize == null) {
            bestSize = sizes[0];
        }

        return bestSize;
    }
}
