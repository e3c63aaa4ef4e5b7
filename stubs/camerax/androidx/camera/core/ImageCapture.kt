// Stand-in for CameraX (androidx.camera:camera-core): the still capture use case. With no camera
// frames a capture request is never answered.
package androidx.camera.core

import java.util.concurrent.Executor

class ImageCapture(val config: ImageCaptureConfig) : UseCase() {
    enum class CaptureMode { MAX_QUALITY, MIN_LATENCY }

    enum class ImageCaptureError { UNKNOWN_ERROR, FILE_IO_ERROR }

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy, rotationDegrees: Int) {
            image.close()
        }

        open fun onError(useCaseError: ImageCaptureError, message: String, cause: Throwable?) {
        }
    }

    var targetRotation: Int = config.targetRotation
        private set

    fun setTargetRotation(rotation: Int) {
        targetRotation = rotation
    }

    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
    }
}
