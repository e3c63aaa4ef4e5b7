// Stand-in for CameraX (androidx.camera:camera-core): settings of a Preview use case.
package androidx.camera.core

/**
 * Keeps only three settings; the CameraX builder also offers others, such as setTargetResolution.
 */
class PreviewConfig private constructor(
    val lensFacing: CameraX.LensFacing?,
    val targetAspectRatio: AspectRatio?,
    val targetRotation: Int
) {
    class Builder {
        private var lensFacing: CameraX.LensFacing? = null
        private var targetAspectRatio: AspectRatio? = null
        private var targetRotation: Int = 0

        fun setLensFacing(lensFacing: CameraX.LensFacing) = apply { this.lensFacing = lensFacing }
        fun setTargetAspectRatio(aspectRatio: AspectRatio) = apply { this.targetAspectRatio = aspectRatio }
        fun setTargetRotation(rotation: Int) = apply { this.targetRotation = rotation }
        fun build() = PreviewConfig(lensFacing, targetAspectRatio, targetRotation)
    }
}
