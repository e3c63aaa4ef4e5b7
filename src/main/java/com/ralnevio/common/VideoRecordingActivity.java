package com.ralnevio.common;

import android.content.Intent;

import com.ralnevio.common.encoder.AvcVideoEncoder;
import com.ralnevio.common.support.Logger;

public abstract class VideoRecordingActivity extends CommonBaseActivity {

    protected CameraPreviewFragment camera;

    protected int finishStatus = 0;
    protected boolean recording = false;
    protected int orientation = -1;

    protected AvcVideoEncoder encoder;

    protected void writeFrame(byte[] frame) {
        // Frames are dropped until recording is on and orientation is no longer -1.
        if (recording && orientation != -1) {
            encoder.addFrame(frame, orientation, camera.getRotation2() == 1);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if ((action == null) || (action.isEmpty())) return;

        switch (action) {
            case "finishActivity":
                // Encoding is finished before super unregisters the receiver and finishes the
                // activity.
                finishEncoding();
                break;
        }

        super.handleIntent(intent);
    }

    protected void finishEncoding() {
        Logger.log("Complete video encode");
        if (encoder != null) {
            // finishStatus is passed unchanged; it stays 0 unless a subclass changes it.
            encoder.finishVideo(finishStatus);
        }
    }

    protected void configureEncoder() {
        if (encoder == null) return;

        encoder.setSize(camera.getMinFocusDistance(), camera.getMaxPreviewWidth());
        // Dimensions are swapped only for a sensor at 90 or 270 degrees when orientation is 0.
        encoder.setSwapDimensions((camera.getSensorOrientation() == 90 || camera.getSensorOrientation() == 270) && orientation == 0);
    }

}
