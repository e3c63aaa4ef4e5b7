/*
 * Base activity that feeds camera frames to an AVC encoder while recording and closes the video
 * when a "finishActivity" broadcast arrives. startEncoder sizes the encoder from cameraFragment,
 * and processRawFrame forwards frames. releaseResources finishes the video with finishStatus.
 * Subclasses must assign cameraFragment and frameEncoder before frames arrive or recording starts.
 */
package com.ralnevio.common;

import android.content.Intent;

import com.ralnevio.common.encoder.AvcVideoEncoder;
import com.ralnevio.core.log.Logger;

public abstract class VideoRecordingActivity extends CommonBaseActivity {

    protected CameraPreviewFragment cameraFragment;

    protected int finishStatus = 0;
    protected boolean recording = false;
    /**
     * -1 means no orientation yet; frames are dropped until it is set.
     */
    protected int orientation = -1;

    protected AvcVideoEncoder frameEncoder;

    protected void processRawFrame(byte[] frame) {
        if (recording && orientation != -1) {
            // The last argument is true only when cameraFragment.getRotation2() returns 1.
            frameEncoder.addFrame(frame, orientation, cameraFragment.getRotation2() == 1);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if ((action == null) || (action.isEmpty())) return;

        switch (action) {
            case "finishActivity":
                // The video is finished first, then super.handleIntent unregisters the receiver
                // and finishes the activity.
                releaseResources();
                break;
        }

        super.handleIntent(intent);
    }

    protected void releaseResources() {
        Logger.log("Complete video encode");
        if (frameEncoder != null) {
            frameEncoder.finishVideo(finishStatus);
        }
    }

    protected void startEncoder() {
        if (frameEncoder == null) return;

        frameEncoder.setSize(cameraFragment.getMinFocusDistance(), cameraFragment.getMaxPreviewWidth());
        // Swapping happens only for a sensor at 90 or 270 with orientation 0. For example, sensor
        // 90 and orientation 0 swap, while sensor 0 and orientation 0 do not.
        frameEncoder.setSwapDimensions((cameraFragment.getSensorOrientation() == 90 || cameraFragment.getSensorOrientation() == 270) && orientation == 0);
    }

}
