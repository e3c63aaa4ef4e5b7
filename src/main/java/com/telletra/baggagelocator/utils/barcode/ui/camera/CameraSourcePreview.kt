/*
 * Starts a camera source only once two things are true: start has supplied a source, and the
 * surface holder has reported its surface created. Whichever of start or surfaceCreated comes
 * second runs startIfReady and so starts the camera.
 */
package com.telletra.baggagelocator.utils.barcode.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.google.android.gms.vision.CameraSource
import java.io.IOException

/**
 * Shows the preview of a [CameraSource] in a surface filling this view. The camera starts once both
 * a source is given and the surface exists, and the overlay learns the preview size.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context)
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay? = null
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: IOException) {
                    android.util.Log.e("CameraSourcePreview", "Could not start camera source.", e)
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
        })
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay) {
        this.cameraSource = cameraSource
        this.overlay = overlay
        startIfReady()
    }

    fun stop() {
        // Keeps the source, so a later surfaceCreated starts it again.
        cameraSource?.stop()
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!surfaceAvailable) return
        source.start(surfaceView.holder)
        // Passes the shorter side first: a 1280x720 preview reaches the overlay as 720 and 1280.
        // Without a preview size, the overlay is left unchanged.
        source.previewSize?.let { size ->
            overlay?.setPreviewSize(Math.min(size.width, size.height), Math.max(size.width, size.height), source.cameraFacing)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Gives each child, here only the surface, the full size of this view.
        for (i in 0 until childCount) getChildAt(i).layout(0, 0, right - left, bottom - top)
    }
}
