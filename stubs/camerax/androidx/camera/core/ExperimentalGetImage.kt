// Stand-in for CameraX (androidx.camera:camera-core): marks use of ImageProxy.image.
package androidx.camera.core

@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage
