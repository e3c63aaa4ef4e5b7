package com.ralnevio.documentreader.api.camera;

/**
 * Names the local broadcast that tells the capture screens a scan video has been recorded
 * (TransceiverActivity listens for this class's canonical name).
 */
public final class Camera {
    private Camera() {
    }
}
