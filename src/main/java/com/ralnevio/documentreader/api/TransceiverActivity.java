/*
 * Base activity that routes incoming intents by action. A camera intent calls onRecordingFinished.
 * A transceiver intent has its response, sync flag and token unpacked from extras and passed to
 * handleResult on a new thread. getReceiverActions adds both actions to the superclass's set so
 * these intents reach handleIntent.
 */
package com.ralnevio.documentreader.api;

import android.content.Intent;

import com.ralnevio.common.VideoRecordingActivity;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.camera.Camera;

import java.util.HashSet;
import java.util.Set;

abstract class TransceiverActivity extends VideoRecordingActivity {

    @Override
    public void handleIntent(Intent data) {
        super.handleIntent(data);
        if (data == null) return;

        String action = data.getAction();
        if (action.equals(Camera.class.getCanonicalName())) {
            onRecordingFinished();
        } else if (action.equals(UniversalDataTransceiver.class.getCanonicalName())) {
            final RequestResponseData response = (RequestResponseData) data.getSerializableExtra("UDT_ExtraParam");
            // The sync flag is false when the extra is absent.
            final boolean sync = data.getBooleanExtra("UDT_ExtraParam_Sync", false);
            final String token = data.getStringExtra("UDT_ExtraParam_Hash");
            // handleResult runs on its own new thread, not on the thread that called handleIntent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleResult(response, sync, token);
                }
            }).start();
        }
    }

    @Override
    protected Set<String> getReceiverActions() {
        // Copies the superclass set before adding, so the set it returned is left unchanged.
        Set<String> actions = new HashSet<>(super.getReceiverActions());
        actions.add(Camera.class.getCanonicalName());
        actions.add(UniversalDataTransceiver.class.getCanonicalName());
        return actions;
    }

    /**
     * Called when the scan video has been recorded; screens that record override it.
     */
    public void onRecordingFinished() {
    }

    public abstract void handleResult(RequestResponseData response, boolean sync, String token);

}
