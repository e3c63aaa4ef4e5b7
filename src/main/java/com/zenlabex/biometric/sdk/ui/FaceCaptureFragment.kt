/*
 * Runs a camera face scan inside one fragment: the start button checks the face engine licence and
 * the camera permission, binds a CameraX preview and still capture, then loops single captures
 * through the face engine until a frame is good. Each capture is requested by pushing CAPTURE into
 * a subject whose subscriber takes a picture; the result comes back on the camera executor, and
 * its face details are posted as numbered messages to a main-thread handler that updates the UI
 * and either asks for the next frame or starts the final capture. The final picture is flipped,
 * rotated, shown, and checked again against the stored liveness sample before the preview screen
 * opens. Liveness, the final bitmap and the sample live in the companion object, so every instance
 * shares them. Results and failures leave through NavDelegate, which is cleared after completion
 * or a licence failure so onDetach reports nothing more.
 */
package com.zenlabex.biometric.sdk.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraX
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zenlabex.biometric.sdk.LICENSE_ERROR
import com.zenlabex.biometric.sdk.R
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.neofacegl2.FaceDetail
import com.zenlabex.biometric.sdk.core.neofacegl2.NeoFaceGL2Manager
import com.zenlabex.biometric.sdk.core.utils.emptyBitmap
import com.zenlabex.biometric.sdk.resizeTo
import com.zenlabex.biometric.sdk.toBitmap
import com.zenlabex.biometric.sdk.toNECResponseCode

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Fragment that requests the camera permission, runs the face capture and manages the UI states.
 */
class FaceCaptureFragment : Fragment() {
    /**
     * Deadline of the current scan; null means no deadline is running. It is checked only when a
     * feedback frame arrives, so expiry is noticed on the next frame, not at the moment it passes.
     */
    var scanExpirationTime: Instant? = null
    /**
     * Earliest time the feedback icon and text may change again; updateUIFeedback moves it 3.5
     * seconds ahead each time it draws.
     */
    private var nextUIMessageTime: Instant? = null
    private lateinit var viewFinder: TextureView
    private lateinit var displayManager: DisplayManager
    private var preview: Preview? = null
    private var imageCaptureService: ImageCapture? = null
    private var container: LinearLayout? = null
    /**
     * Single thread on which both capture callbacks run, so their callbacks never run at the same
     * time; it is shut down in onDetach.
     */
    private val cameraThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and every
     * UI-changing message goes through it.
     */
    private val uiHandler = UIThreadHandler()
    /**
     * True from binding the use cases until stopCamera runs; it prevents a second binding and
     * decides whether the start button restarts the loop or goes through the permission flow.
     */
    private var isCameraStarted = false
    /**
     * Set once a good frame has started the final capture; while true, later feedback frames do
     * not start another final capture.
     */
    private var isReadyForFinalImageCapture: Boolean = false
    /**
     * Lets the anonymous callbacks pass the fragment, since this inside them is the callback
     * object.
     */
    val thisRef = this;
    /**
     * Receives all results; filled in onAttach when the host context implements the interface,
     * otherwise it can be set from outside. Once it is null, every later report is skipped.
     */
    var navDelegate: NavDelegate? = null
    /**
     * Id of the display holding the viewfinder, read after layout; displayListener reacts only to
     * changes of this display. Stays -1 until read.
     */
    private var displayId = -1
    /**
     * Drawable last shown as feedback; used to alternate between the two head-rotation prompts.
     */
    private var imageResource: Int? = null
    /**
     * Which of the four screens is visible; the UI handler drops every message unless this is
     * FACE_CAPTURE.
     */
    private var currentUIMode: UIModeV2 = UIModeV2.WELCOME
    /**
     * Scan length in seconds; onViewCreated replaces the default of 60 with the device
     * configuration value when one is present.
     */
    private var faceScanTimeout: Long = 60
    /**
     * Incremented by the cancel button. Each feedback capture records the value before calling the
     * face engine and drops the answer if it changed meanwhile, so an answer arriving after cancel
     * neither posts face details nor asks for another frame. Volatile because it is read on the
     * camera thread.
     */
    @Volatile private var feedbackGeneration = 0
    /**
     * Callbacks to the host; the Int carries a result code, such as -302 for cancel or detach, -4
     * for a failed feedback capture, or the licence error constant.
     */
    interface NavDelegate {
        fun onFaceCaptureDidNotInitialize(frag: FaceCaptureFragment, response: Int)
        fun onFaceCaptureFailure(frag: FaceCaptureFragment, response: Int)
        fun onFaceCaptureComplete(frag: FaceCaptureFragment, face: Bitmap)
        fun onFaceCaptureDidNotTerminate(frag: FaceCaptureFragment, response: Int)
        fun onFaceCaptureCameraPermissionDenied(frag: FaceCaptureFragment)
        fun onFaceCaptureGetInstructions(frag: FaceCaptureFragment)
    }

    /**
     * Handles each frame of the feedback loop: it either ends the scan by posting the expiry
     * message, or sends a resized copy to the face engine and posts the resulting FaceDetail as
     * message 10000. An engine error asks for another frame directly instead.
     */
    private val processImageForUIFeedback = object : ImageCapture.OnImageCapturedCallback() {
        override fun onCaptureSuccess(image: ImageProxy, rotationDegrees: Int) {
            // The bitmap is taken before close, which hands the frame buffer back to the camera.
            val buffer = image.toBitmap()
            image.close()

            val now = Instant.now()
            // Local copy so the null check and the comparison see the same value while the main
            // thread may change the field.
            val scanExpirationTime = scanExpirationTime
            // Expired: message 17000 shows the failure screen and no further CAPTURE is pushed,
            // which ends the loop. Example: with a 60 second timeout started at time t, a frame
            // arriving at t + 60.5 s lands here.
            if (scanExpirationTime != null && now.isAfter(scanExpirationTime)) {
                // The scan has expired
                sendUIMessage(17000, "")
            } else {
                // A null deadline means it was cleared, by cancel or the instructions flow; the
                // first frame after that starts a fresh one.
                if (scanExpirationTime == null) {
                    this@FaceCaptureFragment.scanExpirationTime =
                        Instant.now().plusSeconds(faceScanTimeout)
                }
                // Snapshot of the cancel counter, compared when the engine answers.
                val generation = feedbackGeneration
                // Frames are downscaled with resizeTo(1200) before analysis; the CameraX rotation
                // is passed along unchanged.
                NeoFaceGL2Manager.faceAttributeFeedback(
                    buffer.resizeTo(1200), rotationDegrees
                ).subscribe(
                    { faceDetail: FaceDetail -> if (generation == feedbackGeneration) sendUIMessage(10000, faceDetail) }
                ) { throwable: Throwable ->
                    if (generation == feedbackGeneration) triggerNextCameraEvent(CameraEventsV2.CAPTURE)
                }
            }
        }

        // A failed feedback capture ends the whole scan with code -4 rather than retrying.
        override fun onError(useCaseError: ImageCapture.ImageCaptureError, message: String, cause: Throwable?) {
            super.onError(useCaseError, message, cause)
            navDelegate?.onFaceCaptureFailure(thisRef, -4)
        }
    }

    /**
     * The final image only goes to the preview UI if it is still a good capture and matches the face sample
     * taken once liveness was established.
     */
    private val processFinalImageCapture = object : ImageCapture.OnImageCapturedCallback() {
        // Runs once per final capture on the camera executor. It stores and shows the corrected
        // image first, then analyses the same frame again: message 14000 opens the preview only if
        // the frame is still good and its template matches livelyFaceSample, otherwise 18000
        // restarts the scan.
        override fun onCaptureSuccess(image: ImageProxy, rotationDegrees: Int) {
            val buffer = image.toBitmap()
            // preScale mirrors top to bottom before postRotate turns the image by the CameraX
            // rotation; the flip is applied first, so swapping the two calls gives a different
            // result for 90 or 270 degrees.
            val matrix = Matrix().apply {
                preScale(1.0f, -1.0f)
                postRotate(rotationDegrees.toFloat())
            }
            // Kept in the companion so finishFaceCapture can hand it to the delegate once the user
            // confirms.
            imageCreatedForThePreviewUI = Bitmap.createBitmap(buffer, 0, 0,
                buffer.width, buffer.height, matrix, true)
            // Display the final image
            sendUIMessage(15000, imageCreatedForThePreviewUI)
            // Released only after the transformed copy has been made from the bitmap.
            image.close()

        // The match uses the untransformed, resized buffer with the CameraX rotation, as the
        // feedback frames do, so both sides of the template comparison come from the same kind of
        // input.
        NeoFaceGL2Manager.faceAttributeFeedback(buffer.resizeTo(1200), rotationDegrees).subscribe(
            {
                faceDetail: FaceDetail ->
                //Confirm the face is still good and matches the lively face sample
                val shouldGoToUI = (
                        if (FaceCaptureUtilsV2.isGoodImage(faceDetail, isLively)) NeoFaceGL2Manager.faceTemplatesMatch(livelyFaceSample ?: FaceDetail(), faceDetail) else false
                        )

                // Message 15000 was posted before this one, so the image is already in the preview
                // view when 14000 switches screens; the handler acts on both only while the mode
                // is still FACE_CAPTURE.
                if (shouldGoToUI) {
                    // Go to the captured photo preview
                    sendUIMessage(14000, faceDetail)
                } else {
                    // Retake the photo
                    sendUIMessage(18000, "")
                }
            },
            {
                // An engine error on the final frame counts as a failed check and restarts the
                // scan.
                throwable: Throwable ->
                sendUIMessage(18000, "")
            } )

        }

        // Unlike the feedback callback, a failure here restarts the scan instead of ending it.
        override fun onError(useCaseError: ImageCapture.ImageCaptureError, message: String, cause: Throwable?) {
            super.onError(useCaseError, message, cause)
            // The final image capture failed
            sendUIMessage(12000, "")
        }
    }

    /**
     * Portrait is forced while the fragment is attached; onDetach lifts the restriction again.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Disallow the screen to enter landscape mode while we're capturing a face photo.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // A host that does not implement NavDelegate has to set navDelegate itself, or no result
        // reaches it.
        if (context is NavDelegate) {
            navDelegate = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root of this layout must be a LinearLayout, because
        // requestPermissionAndStartScanning casts requireView() to one.
        return inflater.inflate(R.layout.fragment_face_capture_v2, container, false)
    }

    /**
     * Pending messages are removed first so none reaches the handler after the view is gone; the
     * handler also checks the view itself.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Drop any pending UI messages
        uiHandler.removeCallbacksAndMessages(null)

        // The display listener is unregistered from inside the stop callback, and only when the
        // camera had been started.
        if(isCameraStarted) {
            stopCamera {
                displayManager.unregisterDisplayListener(displayListener)
            }
        }
    }

    /**
     * Detaching reports -302 unless navDelegate was already cleared by completion or a licence
     * failure, so after a completion the host gets no extra failure.
     */
    override fun onDetach() {
        super.onDetach()
        // shutdownNow stops the executor from accepting work, and queued capture callbacks that
        // have not started are not run.
        cameraThreadExecutor.shutdownNow()
        navDelegate?.onFaceCaptureFailure(this, -302)
        navDelegate = null

        // Once face capture has finished, allow the screen to switch back and forth between landscape and portrait
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Only the request sent by requestCameraPermission, code 16000, is handled; an empty result
     * array, which the system delivers when the request is interrupted, counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != 16000) {
            return
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            navDelegate?.onFaceCaptureCameraPermissionDenied(this)
        }
    }

    /**
     * Each start clears liveness and draws the initial prompt. Because this call also moves
     * nextUIMessageTime, real feedback within the next 3.5 seconds does not replace that prompt.
     */
    override fun onStart() {
        super.onStart()
        livenessStatus = -1
        isLively = null
        updateUIFeedback(FaceDetail(), isLively)
    }

    /**
     * Checks if the camera permission has been granted for the app already
     */
    private fun permissionIsGranted() = (activity?.let {
                                            // With no activity the comparison is against null, so
                                            // the result is false.
                                            ContextCompat.checkSelfPermission(
                                                    it,
                                                    Manifest.permission.CAMERA
                                            )
                                        } == PackageManager.PERMISSION_GRANTED)

    /** Convenience method used to request camera permission */
    fun requestCameraPermission() {
        // The answer arrives in onRequestPermissionsResult; without an activity nothing is asked
        // and no answer follows.
        if (getActivity()!= null) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 16000)
        }
    }

    /**
     * Brings the loop back to its start: clears the final-capture flag and liveness, shows the
     * scan screen, resubscribes the capture listener and pushes the first CAPTURE. Callers set
     * scanExpirationTime themselves when they want a full new timeout.
     */
    private fun restartFaceCapture(){
        isReadyForFinalImageCapture = false
        setVisibleView(UIModeV2.FACE_CAPTURE)
        isLively = null
        startListenerForCaptureEvents()
    }

    /**
     * Hides all four screens, records the mode, then shows only the requested one; the recorded
     * mode is what the UI handler and the cancel button act on.
     */
    private fun setVisibleView(mode: UIModeV2){
        val welcomeContainer = requireView().findViewById<ScrollView>(R.id.welcome_screen)
        welcomeContainer?.visibility = View.GONE

        val captureContainer = requireView().findViewById<FrameLayout>(R.id.face_scan_screen)
        captureContainer?.visibility = View.GONE

        val previewContainer = requireView().findViewById<FrameLayout>(R.id.preview_screen)
        previewContainer?.visibility = View.GONE

        val failureContainer = requireView().findViewById<ConstraintLayout>(R.id.failure_screen)
        failureContainer?.visibility = View.GONE

        currentUIMode = mode

        when(mode){
            UIModeV2.WELCOME -> welcomeContainer?.visibility = View.VISIBLE
            UIModeV2.FACE_CAPTURE -> captureContainer?.visibility = View.VISIBLE
            UIModeV2.PREVIEW -> previewContainer?.visibility = View.VISIBLE
            UIModeV2.FAILED -> failureContainer?.visibility = View.VISIBLE
            else ->{}
        }
    }

    /**
     * go here to start the flow to verify permission then start up the camera.
     */
    private fun requestPermissionAndStartScanning(){
        // Without the face engine (its licence refused) no frame would get feedback: the scan ends
        // here. The delegate is cleared, as after a completion, so onDetach reports nothing more.
        if (!NeoFaceGL2Manager.canRunNeoFace()) {
            navDelegate?.onFaceCaptureDidNotInitialize(thisRef, LICENSE_ERROR)
            navDelegate = null
            return
        }
        setVisibleView(UIModeV2.FACE_CAPTURE)

        // Throws ClassCastException if the layout root is not a LinearLayout.
        container = requireView() as LinearLayout

        // Look up the viewfinder and the display service
        viewFinder = container?.findViewById(R.id.preview_texture)!!
        displayManager = viewFinder.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

        // Wait for the viewfinder to be laid out before reading its display
        viewFinder.post {
            // The display id is recorded even while the permission is still missing, so
            // displayListener can match it once the camera starts.
            displayId = viewFinder.display.displayId
            if (permissionIsGranted()) {
                startCamera()
            }
            else {
                // This may show a rationale dialog or the system prompt; the camera then starts
                // from onRequestPermissionsResult.
                checkCameraPermission()
            }
        }
    }

    private fun checkCameraPermission() {
        // Returns silently when the fragment is not attached.
        val activity = activity ?: return
        val ctx = context ?: return

        // Before we start the camera, make sure we have permission first
        if (!permissionIsGranted()) {
            // The rationale dialog appears only when the system reports that the user declined
            // before; yes asks again, no reports the denial without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                val builder = AlertDialog.Builder(ctx)
                builder.setTitle(R.string.camera_permission_title)
                builder.setMessage(R.string.camera_permission_body_text)
                builder.setPositiveButton(android.R.string.yes) { _,_ ->
                    requestCameraPermission()
                }
                builder.setNegativeButton(android.R.string.no) { _,_ ->
                    navDelegate?.onFaceCaptureCameraPermissionDenied(this)
                }
                builder.show()
            } else {
                requestCameraPermission()
            }
        }
    }
    /**
     * display the final image in the expected location.
     */
    private fun displayEnrollmentPhoto(it: Message) {

        // The message object must be a Bitmap; only message 15000 carries one.
        val capturedFaceImage = it.obj as Bitmap
        val previewImageView : ImageView? = requireView().findViewById(R.id.preview_texture_full)

        previewImageView?.setImageBitmap(capturedFaceImage)

    }

    private fun startCamera() {
        // The deadline is reset before the started check, so a repeated call still restarts the
        // timer.
        scanExpirationTime = Instant.now().plusSeconds(faceScanTimeout)
        if(isCameraStarted){
            // Don't bind the camera use cases more than once
            return
        }
        isCameraStarted = true
        // Preview and still capture are both configured from the viewfinder.
        val previewConfig = FaceCaptureUtilsV2.getViewFinderConfig(viewFinder)
        preview = AutoFitPreviewBuilder.build(previewConfig, viewFinder)


        val imageCaptureConfig = FaceCaptureUtilsV2.getImageCaptureConfig(viewFinder)
        imageCaptureService =
                ImageCapture(imageCaptureConfig)

        // Bound to the view lifecycle, so CameraX stops both use cases when the view is destroyed.
        CameraX.bindToLifecycle(this.viewLifecycleOwner, preview, imageCaptureService)

        startListenerForCaptureEvents()
    }


    /**
     * Carries CAPTURE and STOP requests. Only CAPTURE reaches the subscriber, so pushing STOP
     * takes no picture; the loop stops because nothing asks for the next frame.
     */
    private val pictureEmitter = PublishSubject.create<CameraEventsV2>()
    /**
     * Current subscription, replaced on each restart.
     */
    private var pictureEmitterSub: Disposable? = null

/**
 * Handler for all UI changes in this UI thread
 */
class UIThreadHandler : Handler(){
    /**
     * Weak so a queued message does not keep a destroyed fragment alive; set in onViewCreated.
     */
    private var weakFrag: WeakReference<FaceCaptureFragment>? = null

    /**
     * Runs on the looper the handler was created on; a message whose code is not listed below does
     * nothing.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Every message belongs to a running scan: after cancel or once the view is gone, drop it.
        val frag = weakFrag?.get()
        // Messages posted before cancel or before a screen change are dropped here. Example: 14000
        // switches to PREVIEW, so a 10000 still queued behind it is ignored.
        if (frag?.view == null || frag?.currentUIMode != UIModeV2.FACE_CAPTURE) return
        when(msg.what){
            // Face detail from the feedback capture
            10000 -> {
                weakFrag?.get()?.updateUIFromMessage( msg )
            }

            // Go to the captured photo preview
            14000 -> {
                weakFrag?.get()?.setVisibleView( UIModeV2.PREVIEW )
            }

            // The scan has expired
            17000 -> {
                weakFrag?.get()?.setVisibleView( UIModeV2.FAILED )
            }

            // Retake the photo
            18000 -> {
                weakFrag?.get()?.restartFaceCapture()
            }

            // Display the final image
            15000 -> {
                weakFrag?.get()?.displayEnrollmentPhoto( msg )
            }

            // Trigger the final image capture
            13000 -> {
                weakFrag?.get()?.triggerFinalImageCapture()
            }

            // The final image capture failed
            12000 -> {
                weakFrag?.get()?.restartFaceCapture()
            }
        }
    }


    /**
     * Until this is called the reference is null and every message is dropped.
     */
    fun setFrag(weakRef: WeakReference<FaceCaptureFragment>){
        weakFrag = weakRef
    }
}

    /**
     * Trigger picture listener
     */
    private fun startListenerForCaptureEvents() {
        // Disposing first keeps a restart from adding a second subscriber, which would request two
        // pictures for each CAPTURE.
        pictureEmitterSub?.dispose()
        pictureEmitterSub = pictureEmitter
                .filter {
                    when (it) {
                        CameraEventsV2.CAPTURE -> true
                        CameraEventsV2.STOP -> false
                    }
                }.subscribe {
                    // Each CAPTURE makes one picture request; the result handling decides whether
                    // another CAPTURE follows.
                    imageCaptureService?.takePicture(cameraThreadExecutor, processImageForUIFeedback)
                }

        // This first CAPTURE starts the chain; later ones come from the result handling.
        triggerNextCameraEvent(CameraEventsV2.CAPTURE)
    }

    /**
     * Dispose picture listener
     */
    private fun stopCamera(onStopped: () -> Unit = { }) {
        // Calling it when nothing runs still invokes onStopped, so cleanup in the callback happens
        // either way.
        if (!isCameraStarted) {
            onStopped()
            return
        }
        try {
            // Only the capture subscription is disposed; the CameraX binding follows the view
            // lifecycle.
            pictureEmitterSub?.dispose()
            isCameraStarted = false
            onStopped()
        } catch (e: Exception) {
            // A failure is reported with a code parsed from the exception message, or -1 when
            // there is no message.
            navDelegate?.onFaceCaptureDidNotTerminate(this, e.message?.toNECResponseCode() ?: -1)
        }
    }

    /**
     * Entry point of the capture loop. Once liveness is judged false, no event is pushed and a
     * retake message is posted instead; restartFaceCapture then clears isLively so the next round
     * can try again.
     */
    fun triggerNextCameraEvent(cameraEvent: CameraEventsV2) {
        if (isLively == false) {
            // Retake the photo
            sendUIMessage( 18000, "" )
        } else {
            pictureEmitter.onNext(cameraEvent)
        }
    }

    /**
     * trigger a final image capture.
     */
    private fun triggerFinalImageCapture() {
        // The result goes to processFinalImageCapture on the camera executor.
        imageCaptureService?.takePicture(cameraThreadExecutor, processFinalImageCapture)
    }

    fun isReadyForFinalImageCapture(): Boolean {
        return isReadyForFinalImageCapture
    }

    fun setReadyForFinalImageCapture(value: Boolean) {
        isReadyForFinalImageCapture = value
    }

    /**
     * Meant for after the instructions flow paused the fragment: calls onResume directly, then
     * gives a full new timeout and restarts the loop.
     */
    fun resumeFaceCapture() {
        onResume()
        scanExpirationTime = Instant.now().plusSeconds(faceScanTimeout)
        restartFaceCapture()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler gets the fragment first, before anything can post a message.
        uiHandler.setFrag(WeakReference(this))

        //Draw the circular mask around the face capture frame
        val background = PaintDrawable()
        val circle = RectShape()
        // The rectangle is painted with the radial shader below, which leaves a transparent circle
        // in the middle.
        background.setShape(circle)
        background.setShaderFactory(MyShaderFactory())
        val maskView = requireView().findViewById<ImageView>(R.id.face_scan_circle_mask)
        maskView?.background = background

        animateFaceScanCircleBorder()

        val neoface3Config = State.deviceConfiguration?.neofaceConfig
        // A configured face-scan timeout replaces the default; it is read as seconds because it
        // feeds plusSeconds.
        neoface3Config?.faceScanTimeout?.let {
            faceScanTimeout = it.toLong()
        }

        applyTheming()

        /**
         * cancel button on the failure screen
         */
        val scanFailedCancelButton = requireView().findViewById<Button>(R.id.scan_failed_button_cancel)
        // Clearing the deadline and pushing STOP leave no capture running before the welcome
        // screen returns.
        scanFailedCancelButton?.setOnClickListener {

            scanExpirationTime = null
            triggerNextCameraEvent(CameraEventsV2.STOP)
            setVisibleView( UIModeV2.WELCOME )
        }

        /**
         * cancel button push event handler
         */
        val cancelButton = requireView().findViewById<TextView>(R.id.button_cancel)
        cancelButton?.setOnClickListener {
            // Bumping the generation discards any feedback answer still in flight, so the loop
            // cannot restart itself after the screen changes.
            feedbackGeneration++
            scanExpirationTime = null
            triggerNextCameraEvent(CameraEventsV2.STOP)

            // On the welcome or preview screen cancel ends the flow with -302; during a scan or on
            // the failure screen it only goes back to the welcome screen.
            when(currentUIMode){
                UIModeV2.WELCOME -> navDelegate?.onFaceCaptureFailure(thisRef, -302)
                UIModeV2.PREVIEW -> navDelegate?.onFaceCaptureFailure(thisRef, -302)
                UIModeV2.FACE_CAPTURE -> setVisibleView( UIModeV2.WELCOME )
                UIModeV2.FAILED -> setVisibleView( UIModeV2.WELCOME )
            }

        }

        /**
         * Instructions button push event handler
         */
        view.findViewById<ImageButton>(R.id.button_get_instructions)?.setOnClickListener {
            getFaceCaptureInstructions()
        }

        /**
         * start scan button push event handler
         */
        val startButton = requireView().findViewById<Button>(R.id.button_start_scan)
        startButton?.setOnClickListener {
            // Once the camera is bound, starting again only restarts the loop with a fresh
            // deadline; the first time it goes through the licence and permission path.
            if(isCameraStarted){
                scanExpirationTime = Instant.now().plusSeconds(faceScanTimeout)
                restartFaceCapture()
            }
            else{
                requestPermissionAndStartScanning()
            }
        }

        val retakeButton = requireView().findViewById<TextView>(R.id.button_retake)
        retakeButton?.setOnClickListener {
            scanExpirationTime = Instant.now().plusSeconds(faceScanTimeout)
            restartFaceCapture()
        }

        // This replaces the retake background set in applyTheming; the tint list stays on the
        // view, but the alpha becomes 80 instead of 100.
        val drawable = resources?.getDrawable(R.drawable.rounded_rectangle_gray, null)
        drawable?.setAlpha(80)
        requireView().findViewById<TextView>(R.id.button_retake)?.background = drawable

        /**
         * accept enrollment button push event handler
         */
        val confirmButton = requireView().findViewById<Button>(R.id.button_confirm)
        confirmButton?.setOnClickListener {

            // Hands the stored final image to the host.
            finishFaceCapture()
        }
        /**
         * retake button push event handler
         */
        val tryAgainButton =
                requireView().findViewById<Button>(R.id.button_try_again)
        tryAgainButton?.setOnClickListener {
            scanExpirationTime = Instant.now().plusSeconds(faceScanTimeout)
            restartFaceCapture()
        }
    }

    /**
     * send a ui message and dispose of any pending ui message event handlers.
     */
    fun <T> sendUIMessage(what: Int, obj: T){
        // Removing pending messages with the same code first keeps at most one of each code
        // waiting. Example: two 10000 messages posted before the main thread runs leave only the
        // second, with the newer face details.
        uiHandler.removeMessages(what)
        val uiMessage: Message = uiHandler.obtainMessage()

        uiMessage.obj = obj
        uiMessage.what = what
        uiHandler.sendMessage(uiMessage)
    }

    /**
     * start the pulsing fade animation for the border of the face capture circle
     */
    private fun animateFaceScanCircleBorder() {

        // Clearing first replaces any pulse that is already running.
        val imageView:ImageView? = requireView().findViewById(R.id.face_scan_circle_border)
        if (imageView != null) {
            imageView.clearAnimation()
        }

        // Fades from 0 to 1 in one second and back again without end: REVERSE with repeatCount -1,
        // which is INFINITE.
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = -1
            repeatMode = AlphaAnimation.REVERSE
        }

        val circleImage:ImageView? = requireView().findViewById(R.id.face_scan_circle_border)
        circleImage?.setAnimation(fadeIn)
    }

    /**
     * animate the camera UI messages.
     */
    private fun animateUIMessage() {

        val imageView = requireView().findViewById<ConstraintLayout>(R.id.face_scan_feedback_container)
        if (imageView != null) {
            imageView.clearAnimation()
        }

        val fadeIn = AlphaAnimation(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = 500
        }

        val middel = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            startOffset = 3000L
            duration = 1000
        }

        // false lets each child keep its own interpolator. The message fades in over 0.5 s, stays
        // until 3 s, and is gone at 4 s, while updateUIFeedback allows a new message every 3.5 s.
        AnimationSet(false).apply {
            addAnimation(fadeIn)
            addAnimation(middel)
        }.let {
            // This animation will play automatically since the view is visible
            requireView().findViewById<ConstraintLayout>(R.id.face_scan_feedback_container)?.setAnimation(it)
        }
    }

    /**
     * Updates the rotation of the camera use cases whenever the attached display changes.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only the display holding the viewfinder updates the target rotation of preview and
        // capture, so later captures report rotation for the current orientation.
        override fun onDisplayChanged(displayId: Int) {
            val view = view ?: return
            if (displayId == this@FaceCaptureFragment.displayId) {
                preview?.setTargetRotation(view.display.rotation)
                imageCaptureService?.setTargetRotation(view.display.rotation)
            }
        }
    }

    /** Creates the radial gradient mask for the face capture UI */
    private class MyShaderFactory : ShapeDrawable.ShaderFactory() {
        /**
         * Centre at the middle, radius 0.8 of the width. Stops at 0.5 and 0.501 give a hard edge:
         * transparent inside half the radius, the background color beyond it, and CLAMP carries
         * that color to the corners. Example: 1000 px wide gives a 400 px transparent circle.
         */
        override fun resize(width: Int, height: Int): Shader {
            val cx = width / 2.0f
            val cy = height / 2.0f

            // The outer color follows primaryBackgroundColor, so the mask matches the themed
            // background; parseColor throws on a malformed value.
            return RadialGradient(cx, cy, width * 0.8f,
                    intArrayOf(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), Color.parseColor(State.config?.primaryBackgroundColor ?:"#2C2F35")),
                    floatArrayOf(0.5f, 0.5f, 0.501f),
                    Shader.TileMode.CLAMP)
        }
    }

    /**
     * change the text color, background colors, etc.
     */
    private fun applyTheming() {
        // Each group is applied only when its config value is present; a value parseColor cannot
        // read throws IllegalArgumentException and stops theming there.
        State.config?.primaryBackgroundColor?.let {
            requireView().findViewById<LinearLayout>(R.id.parent_container)?.setBackgroundColor(Color.parseColor(it))
            requireView().findViewById<FrameLayout>(R.id.face_scan_feedback_container_background)?.setBackgroundColor(Color.parseColor(it))
        }

        State.config?.primaryTextColor?.let {
            requireView().findViewById<TextView>(R.id.face_scan_feedback)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.welcome_title)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.scan_failed_message)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.hint_1)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.hint_2)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.hint_3)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.hint_4)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.button_retake)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<TextView>(R.id.button_retake)?.background?.alpha = 100
        }

        State.config?.primaryActionButtonBackgroundColor?.let {
            requireView().findViewById<Button>(R.id.button_start_scan)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<Button>(R.id.button_confirm)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<Button>(R.id.button_try_again)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
        }

        State.config?.primaryActionButtonTextColor?.let {
            requireView().findViewById<Button>(R.id.button_start_scan)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<Button>(R.id.button_confirm)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<Button>(R.id.button_try_again)?.setTextColor(Color.parseColor(it))
        }

        State.config?.iconColor?.let {
            requireView().findViewById<ImageView>(R.id.hint_1_arrow)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<ImageView>(R.id.hint_2_arrow)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<ImageView>(R.id.hint_3_arrow)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            requireView().findViewById<ImageView>(R.id.hint_4_arrow)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
        }

        State.config?.infoIconColor?.let {
            requireView().findViewById<ImageButton>(R.id.button_get_instructions)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
        }

        State.config?.primaryLinkColor?.let {
            requireView().findViewById<TextView>(R.id.button_cancel)?.setTextColor(Color.parseColor(it))
            requireView().findViewById<Button>(R.id.scan_failed_button_cancel)?.setTextColor(Color.parseColor(it))
        }
    }

    internal fun updateUIFromMessage(msg: Message){
        // Only message 10000 reaches here, carrying a FaceDetail.
        val faceDetail = msg.obj as FaceDetail

        // Check for liveness from the face service
        if (isLively != true) {
            // Liveness is decided once per round: once true it stays true until restartFaceCapture
            // or onStart clears it. Engine value 1 means live, 0 means not live and posts a
            // retake, any other value keeps it undecided.
            isLively = when (faceDetail.isLively) {
                1 -> true
                0 -> {
                    // Retake the photo
                    sendUIMessage(18000, "")
                    false
                }
                else -> null
            }
        }

        // Send a message to update the UI
        updateUIFeedback(faceDetail, isLively)

        // If the image is unsuitable, capture the next frame
        if (!FaceCaptureUtilsV2.isGoodImage(faceDetail, isLively) || isReadyForFinalImageCapture()) {
            // With isLively false this CAPTURE turns into a second 18000, which replaces the one
            // posted above, so only one restart follows.
            triggerNextCameraEvent(CameraEventsV2.CAPTURE)
        } else {
            prepareForFinalImageCapture(faceDetail)
        }
    }

    /** prepare for the final image capture. */
    private fun prepareForFinalImageCapture(faceDetail: FaceDetail) {
        // The flag blocks a second final capture, the sample is kept for the template match, STOP
        // ends the feedback loop, and 13000 lets the handler take the final picture on the main
        // thread.
        setReadyForFinalImageCapture(true)
        livelyFaceSample = faceDetail
        triggerNextCameraEvent(CameraEventsV2.STOP)
        // Trigger the final image capture
        sendUIMessage(13000, "")
    }

    private fun finishFaceCapture() {
        // When no final image exists, an empty bitmap is sent instead.
        val image1 = imageCreatedForThePreviewUI

        navDelegate?.onFaceCaptureComplete(thisRef,
                image1 ?: emptyBitmap()
        )
        // Cleared so onDetach does not also report a failure.
        navDelegate= null
    }

    private fun getFaceCaptureInstructions() {
        // Lifecycle callbacks are called directly here; resumeFaceCapture calls onResume to match.
        this.onPause()
        triggerNextCameraEvent(CameraEventsV2.STOP)
        scanExpirationTime = null
        navDelegate?.onFaceCaptureGetInstructions(thisRef)
    }



    /**
     * Throttled to one redraw per 3.5 seconds: a call at t = 0 draws and blocks until 3.5 s, a
     * call at 2 s returns, a call at 4 s draws and blocks until 7.5 s. Skipped calls are lost, not
     * queued.
     */
    private fun updateUIFeedback(faceDetail: FaceDetail, isLively: Boolean?) {
        val now = Instant.now()

        // Only update the UI every 3.5 seconds
        nextUIMessageTime?.let {
            if (it.isAfter(now)) {
                return
            }
            nextUIMessageTime = now.plusMillis(3500L)
        } ?: run {
            nextUIMessageTime = now.plusMillis(3500L)
        }

        // When detached nothing is drawn, but the throttle window has already moved.
        context?.let { context ->

            // Transform the unstructured data from the face service into something ready for the UI
            val feedbackMessageData: Pair<Int, String> = when {
                isLively != true -> {
                    // Any status other than 1000 gets its text from AdjustFaceAction; at 1000 the
                    // two rotation prompts alternate, so after the left-right icon the next shown
                    // prompt is up-down, and after anything else it is left-right.
                    if (faceDetail.livenessStatus != 1000) {
                        Pair(R.drawable.ic_neoface_face_forward,
                            FaceCaptureUtilsV2.AdjustFaceAction(context, faceDetail.livenessStatus))
                    } else if( imageResource==null || imageResource != R.drawable.ic_neoface_tilt_face ) {
                        Pair(R.drawable.ic_neoface_tilt_face,
                                getString(R.string.face_rotate_horizontal))
                    }
                    else{
                        Pair(R.drawable.ic_rotate_face_up_and_down,
                            getString(R.string.face_rotate_vertical))

                    }
                }
                // The remaining checks run only once liveness is true, in fixed priority: pose,
                // obstruction, single person, open eyes; the first failing one is shown.
                !faceDetail.isGoodPose -> Pair(R.drawable.ic_neoface_face_forward,
                        getString(R.string.face_feedback_still))
                !faceDetail.faceNotObstructed -> Pair(R.drawable.ic_neoface_face_forward,
                        getString(R.string.face_feedback_not_obstructed))
                !faceDetail.isSinglePerson -> Pair(R.drawable.ic_neoface_face_forward,
                        getString(R.string.make_sure_you_re_the_only_person_in_the_frame))
                !faceDetail.eyesAreOpen -> Pair(R.drawable.ic_neoface_face_forward,
                        getString(R.string.face_feedback_eyes_open))
                else -> Pair(R.drawable.ic_neoface_face_forward,
                        getString(R.string.capturing))
            }
            // Remembered for the alternation above.
            imageResource = feedbackMessageData.component1()

            requireView().findViewById<ImageView>(R.id.face_scan_feedback_image)?.setImageResource(imageResource!!)
            requireView().findViewById<TextView>(R.id.face_scan_feedback)?.text = feedbackMessageData.component2()
            animateUIMessage()
        }
    }

    /**
     * Companion state lives as long as the process and is shared by every instance, so a new
     * fragment sees the previous sample and final image until they are overwritten.
     */
    companion object{
        /**
         * Create a new instance of [FaceCaptureFragment]
         *
         * @return An instance of [FaceCaptureFragment]
         */
        fun newInstance(): FaceCaptureFragment = FaceCaptureFragment()

        private var livenessStatus = -1

        /** Final capture feedback for the UI */
        var imageCreatedForThePreviewUI: Bitmap? = null

        /** store the face sample after liveness is established */
        var livelyFaceSample: FaceDetail? = null

        /** Whether liveness can be established */
        var isLively: Boolean? = null

        /** Has no effect. */
        fun showDiagnostics(show: Boolean) {}
        private var displayDiagnostics = false
        private val where = FaceCaptureFragment::class.java.name
    }
}
