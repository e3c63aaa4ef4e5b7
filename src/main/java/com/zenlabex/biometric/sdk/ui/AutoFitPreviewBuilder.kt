package com.zenlabex.biometric.sdk.ui

import android.view.TextureView
import android.view.ViewGroup
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig

/**
 * Builds the camera preview use case and shows its output in the view finder: each new output
 * surface replaces the view finder's texture.
 */
object AutoFitPreviewBuilder {

    fun build(config: PreviewConfig, viewFinder: TextureView): Preview {
        val preview = Preview(config)
        preview.onPreviewOutputUpdateListener = Preview.OnPreviewOutputUpdateListener { output ->
            // The TextureView must be detached and re-attached to take a new surface texture.
            val parent = viewFinder.parent as ViewGroup
            val index = parent.indexOfChild(viewFinder)
            parent.removeView(viewFinder)
            parent.addView(viewFinder, index)
            viewFinder.setSurfaceTexture(output.surfaceTexture)
        }
        return preview
    }
}
