/*
 * Receives the centre-focus result during a capture and either requeues the focus step or calls
 * captureImage with the saved shutter callback.
 */
package com.ralnevio.common;

import android.os.Handler;

// Retries focusing up to twice before capturing anyway.
class FocusRetryCallback implements CameraPreviewFragment.FocusCallback {
    final CameraPreviewFragment.ShutterCallback val$callback;
    final CameraPreviewFragment this$0;

    FocusRetryCallback(CameraPreviewFragment cameraPreviewFragment, CameraPreviewFragment.ShutterCallback shutterCallback) {
        this.this$0 = cameraPreviewFragment;
        this.val$callback = shutterCallback;
    }

    @Override
    public void onFocusResult(boolean focused) {
        // The count is incremented before the test, so failures one and two retry and the third
        // captures. A success captures at once.
        if (!focused && ++this.this$0.retryCount <= 2) {
            new Handler().post(new RetryRunnable(this));
            return;
        }
        this.this$0.captureImage(this.val$callback);
    }
}
