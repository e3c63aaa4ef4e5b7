// Stand-in for CameraX (androidx.camera:camera-core): settings of an ImageCapture use case.
package androidx.camera.core

/**
 * Keeps only these four settings; the CameraX builder also offers others, such as setFlashMode and
 * setTargetResolution.
 */
class ImageCaptureConfig private constructor(
    val lensFacing: CameraX.LensFacing?,
    val captureMode: ImageCapture.CaptureMode?,
    val targetAspectRatio: AspectRatio?,
    val targetRotation: Int
) {
    class Builder {
        private var lensFacing: CameraX.LensFacing? = null
        private var captureMode: ImageCapture.CaptureMode? = null
        private var targetAspectRatio: AspectRatio? = null
        private var targetRotation: Int = 0

        fun setLensFacing(lensFacing: CameraX.LensFacing) = apply { this.lensFacing = lensFacing }
        fun setCaptureMode(captureMode: ImageCapture.CaptureMode) = apply { this.captureMode = captureMode }
        fun setTargetAspectRatio(aspectRatio: AspectRatio) = apply { this.targetAspectRatio = aspectRatio }
        fun setTargetRotation(rotation: Int) = apply { this.targetRotation = rotation }
        fun build() = ImageCaptureConfig(lensFacing, captureMode, targetAspectRatio, targetRotation)
    }
}
