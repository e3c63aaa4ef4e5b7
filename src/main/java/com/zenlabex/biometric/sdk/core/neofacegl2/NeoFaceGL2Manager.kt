/*
 * Keeps one shared set of face-library engine objects and the library handle, fills them through
 * init and releases them through terminate. init runs a fixed sequence: it fetches a magic number
 * from the server and initializes with it, sends a version string to get a TOTP and initializes
 * with that, initializes with LIB, and then creates the engines and configures liveness.
 * faceAttributeFeedback and faceTemplatesMatch first check canRunNeoFace and return an empty
 * result or false until init has finished. The mutable fields are the only shared state, so init
 * must succeed before detection or matching can produce real results.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.network.HttpRequests
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.jp.neofacegl2.CFaceAttribute
import com.zenlabex.jp.neofacegl2.CFaceFeature
import com.zenlabex.jp.neofacegl2.CFaceInfo
import com.zenlabex.jp.neofacegl2.CVerify
import com.zenlabex.jp.neofacegl2.NeoFaceGL

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object NeoFaceGL2Manager {
    private val where = NeoFaceGL2Manager::class.java.name
    /**
     * Passed both to the third Initialize call in init and to Terminate, so both sides use the
     * same value.
     */
    private const val LIB = 29
    private val livenessThreshold: Number

    init {
        // Read once, when the object is first touched, so later configuration changes do not reach
        // it; if the configuration, its neofaceConfig or the value is null, 0.65 is used.
        livenessThreshold = State.deviceConfiguration?.neofaceConfig?.livenessThreshold ?: 0.65
    }

    private var cFaceInfo: CFaceInfo? = null
    private var cFaceFeature: CFaceFeature? = null
    private var cFaceAttribute: CFaceAttribute? = null
    private var cVerify: CVerify? = null
    private var neoFaceRef: NeoFaceGL? = null

    /**
     * Becomes true only once init reaches the point where cVerify is created, because cVerify is
     * assigned last; a failure partway through leaves some engines set, but this still returns
     * false.
     */
    internal fun canRunNeoFace(): Boolean {
        return neoFaceRef != null
                && cFaceInfo != null
                && cFaceFeature != null
                && cFaceAttribute != null
                && cVerify != null
    }

    /**
     * The !! throws if neoFaceRef is null, that is before init or after terminate; init treats a
     * return of 1 as success.
     */
    internal fun initWithKey(ctx: Context, totpInt: Int): Int {
        return neoFaceRef!!.Initialize(ctx, totpInt)
    }

    /**
     * Makes the same Initialize call as initWithKey; the two differ only in where the init chain
     * gets the Int from.
     */
    internal fun initWithMagicNumber(ctx: Context, magicNumber: Int): Int {
        return neoFaceRef!!.Initialize(ctx, magicNumber)
    }

    /**
     * Emits a snapshot of the four engines when all are set, and otherwise completes without a
     * value.
     */
    private fun maybeNeoFace(): Maybe<NeoFaceLibs> {
        return if (canRunNeoFace()) {
            Maybe.just(NeoFaceLibs(cFaceInfo!!, cFaceFeature!!, cFaceAttribute!!, cVerify!!))
                    .subscribeOn(Schedulers.single())
        } else Maybe.empty()
    }

    /**
     * Emits at most one FaceDetail; if the engines are not ready the Maybe is empty and the
     * Observable completes with no item.
     */
    fun faceAttributeFeedback(bitmap: Bitmap, rotationDegrees: Int): Observable<FaceDetail> {
        // The timestamp is taken when the method is called, not when the stream is subscribed.
        val frameId = "${System.currentTimeMillis()}"
        return maybeNeoFace()
                .subscribeOn(Schedulers.single())
                .map { (faceInfo, faceFeature, faceAttribute, faceMatch) ->
                    return@map try {
                        // For example, 90 degrees turns a 640x480 frame into a 480x640 copy when
                        // createBitmap applies the matrix.
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())

                        // The thresholds are read again for every frame; each one is null when no
                        // configuration is present.
                        val faceInput = with(State.deviceConfiguration?.neofaceConfig) {
                            FaceInputParams(
                                    optimizedImageTargetSize = this?.optimizedImageTargetSize,
                                    faceReliabilityMin = this?.faceReliability,
                                    qualityThreshold = this?.qualityThreshold,
                                    minEyeDistance = this?.minEyeDistance,
                                    maxEyeDistance = this?.maxEyeDistance,
                                    maxFaceCount = this?.maxFaceCount,
                                    panThreshold = this?.panThreshold,
                                    rollThreshold = this?.rollThreshold,
                                    tiltThreshold = this?.tiltThreshold,
                                    eyesClosedThreshold = this?.eyesClosedThreshold,
                                    imageSharpnessThreshold = this?.imageSharpnessThreshold,
                                    faceScoreThreshold = this?.faceScoreThreshold,
                                    naturalFaceThreshold = this?.naturalFaceThreshold,
                                    notWearingGlassesThreshold = this?.notWearingGlassesThreshold,
                                    notWearingSunglassesThreshold = this?.notWearingSunglassesThreshold,
                                    noMaskThreshold = this?.noMaskThreshold,
                                    isAllowOptimizedFaceDetection = this?.isAllowOptimizedFaceDetection,
                                    isAllowOptimizedFaceExtraction = this?.isAllowOptimizedFaceExtraction
                            )
                        }
                        // Builds a rotated, filtered copy, so the caller's bitmap is not altered.
                        faceInput.frame = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        faceInput.frameId = frameId
                        // Only the first detection is returned; an empty result makes result[0]
                        // throw, and the catch below turns that into a blank FaceDetail.
                        val result =
                                FaceExtract(faceInfo, faceFeature, faceAttribute, faceMatch).detectFace(faceInput)
                        faceInput.rawImage = null
                        result[0]
                    } catch (e: Exception) {
                        // Any failure inside the map yields a blank FaceDetail, so this step never
                        // errors the stream.
                        FaceDetail()
                    }
                }
                .toObservable()
                .onErrorReturn { FaceDetail() }
                .take(1)
    }

    /**
     * Runs synchronously on the caller's thread, not on the single scheduler.
     */
    fun faceTemplatesMatch(sample: FaceDetail, enrollment: FaceDetail): Boolean {
        return if (canRunNeoFace()) {
            val faceExtract = FaceExtract(cFaceInfo!!, cFaceFeature!!, cFaceAttribute!!, cVerify!!)
            // A missing template becomes an empty byte array and still goes into the comparison.
            val extractedDetail = faceExtract.extractFaceTemplate(sample) ?: byteArrayOf()
            val enrollmentDetail = faceExtract.extractFaceTemplate(enrollment) ?: byteArrayOf()
            (faceExtract.compareFaceTemplates(extractedDetail, enrollmentDetail) >= 0.98f)
        } else {
            // Returned whenever the engines are not all ready.
            false
        }
    }

    /**
     * Initializes NeoFace with the magic number and the TOTP fetched from the server,
     * then creates the face engines and configures liveness detection.
     */
    fun init(ctx: Context): Observable<APIResponse<Int>> {
        val requests = HttpRequests.newInstance(ctx)
        // Assigned before the chain starts, so the initWithMagicNumber and initWithKey calls below
        // have a handle to use.
        neoFaceRef = NeoFaceGL()

        // Every step either continues or emits one APIResponse with error set; only full success
        // emits APIResponse(false, 200).
        return requests.v1MagicNumberGET()
                .flatMap { magicNumberResponse ->
                    if (magicNumberResponse.error)
                        // Passes the server's failure through unchanged.
                        return@flatMap Observable.just(APIResponse(true, null, failureResponse = magicNumberResponse.failureResponse))
                    else {
                        val magicNumber = initWithMagicNumber(ctx, magicNumberResponse.successResponse!!.number)
                        // Only a result of 1 or -10202 lets the chain continue; any other code
                        // ends it with a message that carries that code.
                        if (magicNumber == 1 || magicNumber == -10202) {
                            // Index 3 of GetVersion() is sent to the TOTP endpoint, and the fixed
                            // string is used when that element is null.
                            val version = neoFaceRef!!.GetVersion()[3] ?: "asdfsdfsadf"
                            requests.v1TotpPost(version)
                                    .flatMap { res1 ->
                                        if (res1.error)
                                            return@flatMap Observable.just(APIResponse(true, null, failureResponse = res1.failureResponse))
                                        else {
                                            val totp = res1.successResponse!!.totp
                                            val totpInit = initWithKey(ctx, totp)
                                            // Only 1 counts as success here; any other code is
                                            // embedded in the failure message.
                                            if (totpInit == 1) {
                                                val initThirdParty = neoFaceRef!!.Initialize(ctx, LIB)
                                                if (initThirdParty == 1) {

                                                    // The engines are created only after all three
                                                    // Initialize calls succeed, and they stay assigned
                                                    // even if a later step fails.
                                                    cFaceFeature = CFaceFeature()
                                                    cFaceInfo = CFaceInfo()
                                                    cFaceAttribute = CFaceAttribute()
                                                    val resetCode = cFaceAttribute?.ResetLiveness()
                                                    // Liveness is configured only when the reset returns
                                                    // 1.
                                                    if (resetCode != null && resetCode == 1) {
                                                        cFaceAttribute?.SetParamLivenessAlgorithm(2611)
                                                        // The threshold is sent as text from
                                                        // Number.toString, so 0.65 becomes "0.65".
                                                        cFaceAttribute?.SetParameter("LH1", "L11_Threshold_B", livenessThreshold.toString())
                                                        cVerify =  CVerify()
                                                        // cVerify was just assigned, so this is the first
                                                        // point at which canRunNeoFace can turn true.
                                                        if (canRunNeoFace())
                                                            return@flatMap Observable.just(APIResponse<Int>(false, 200))
                                                        else
                                                            return@flatMap Observable.just(APIResponse(true, null, failureResponse = NECErrorResponse(-1000, null, ResponseMessage = "INITIALIZE_FACE_SCAN_SOMETHING_FAILED")))

                                                    } else return@flatMap Observable.just(APIResponse(true, null, failureResponse = NECErrorResponse(-1000, null, ResponseMessage = "INITIALIZE_FACE_SCAN_RESET_LIVENESS_FAILED:$resetCode")))
                                                } else return@flatMap Observable.just(APIResponse(true, null, failureResponse = NECErrorResponse(-1000, null, ResponseMessage = "INITIALIZE_FACE_SCAN_THIRD_INIT_FAILED:$initThirdParty")))
                                            } else {
                                                return@flatMap Observable.just(APIResponse(true, null, failureResponse = NECErrorResponse(-1000, null, ResponseMessage = "INITIALIZE_FACE_SCAN_TOTP_FAILED:$totpInit")))
                                            }
                                        }
                                    }
                        } else {
                            return@flatMap Observable.just(APIResponse(true, null, failureResponse = NECErrorResponse(-1000, null, ResponseMessage = "INITIALIZE_FACE_SCAN_MAGIC_NUMBER_FAILED:$magicNumber")))
                        }
                    }
                }
    }

    /**
     * Closes the face engines and terminates NeoFace.
     */
    fun terminate(): Observable<Int> {
        // Runs on the same single-thread scheduler as faceAttributeFeedback's map, so teardown
        // does not overlap with that detection work.
        return Observable.just("")
                .subscribeOn(Schedulers.single())
                .map {
                    // Null-safe calls let this run after a partial init or with no init at all.
                    cFaceInfo?.close()
                    cFaceFeature?.close()
                    cFaceAttribute?.close()
                    cVerify?.close()
                    // The library is terminated only after every engine has been closed.
                    neoFaceRef?.Terminate(LIB)
                    // Clearing the fields makes canRunNeoFace return false, and init builds fresh
                    // instances again next time.
                    cVerify = null
                    cFaceAttribute = null
                    cFaceFeature = null
                    cFaceInfo = null
                    neoFaceRef = null
                    // Always emits 0, whatever the close and Terminate calls did.
                    return@map 0
                }
                .take(1)
    }
}
