// Stand-in for CameraX (androidx.camera:camera-core): one captured camera frame.
package androidx.camera.core

import android.media.Image

interface ImageProxy : AutoCloseable {
    val image: Image?

    override fun close()
}
