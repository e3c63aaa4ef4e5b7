// Stand-in for CameraX (androidx.camera:camera-core, 1.0.0-alpha era API), which is not served here.
// It stands for a device with no camera frames: use cases bind, but nothing is ever captured.
package androidx.camera.core

import androidx.lifecycle.LifecycleOwner

object CameraX {
    enum class LensFacing { FRONT, BACK }

    @JvmStatic
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, vararg useCases: UseCase?) {
    }
}
