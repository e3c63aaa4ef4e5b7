// Stand-in for CameraX (androidx.camera:camera-core): the target aspect ratios.
package androidx.camera.core

enum class AspectRatio { RATIO_4_3, RATIO_16_9 }
