// Stand-in for CameraX (androidx.camera:camera-core): base of the use cases bound to a lifecycle.
package androidx.camera.core

abstract class UseCase
