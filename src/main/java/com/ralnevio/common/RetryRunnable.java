/*
 * Runs the focus-then-capture step again for a retry. It clears takingPicture first because
 * takePictureAfterFocus returns early while that flag is set.
 */
package com.ralnevio.common;

class RetryRunnable implements Runnable {
    final FocusRetryCallback this$0;

    RetryRunnable(FocusRetryCallback focusRetryCallback) {
        this.this$0 = focusRetryCallback;
    }

    @Override
    public void run() {
       this.this$0.this$0.takingPicture = false;
       this.this$0.this$0.takePictureAfterFocus(this.this$0.val$callback);
    }
}
