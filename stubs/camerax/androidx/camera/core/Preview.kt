// Stand-in for CameraX (androidx.camera:camera-core): the viewfinder use case. With no camera
// frames its output never updates.
package androidx.camera.core

import android.graphics.SurfaceTexture

class Preview(val config: PreviewConfig) : UseCase() {
    class PreviewOutput(val surfaceTexture: SurfaceTexture)

    fun interface OnPreviewOutputUpdateListener {
        fun onUpdated(output: PreviewOutput)
    }

    var onPreviewOutputUpdateListener: OnPreviewOutputUpdateListener? = null

    var targetRotation: Int = config.targetRotation
        private set

    fun setTargetRotation(rotation: Int) {
        targetRotation = rotation
    }
}
