package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.callbacks.FileListener;
import com.ralnevio.documentreader.api.callbacks.InitCallback;
import com.ralnevio.documentreader.api.callbacks.PrepareCallback;
import com.ralnevio.documentreader.api.callbacks.ResultListener;
import com.ralnevio.documentreader.api.callbacks.RfidCommandHandler;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.EmptyNfcTag;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepUniversalWrapper;
import com.ralnevio.documentreader.api.parsing2.CoreInfo;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.parsing2.ResultItem;
import com.ralnevio.documentreader.api.scanconfig.ColorCustomization;
import com.ralnevio.documentreader.api.scanconfig.DetectedRegion;
import com.ralnevio.documentreader.api.scanconfig.ExtraParams;
import com.ralnevio.documentreader.api.scanconfig.FrameInfo;
import com.ralnevio.documentreader.api.scanconfig.ProcessingParams;
import com.ralnevio.documentreader.api.scanconfig.ReaderSettings;
import com.ralnevio.documentreader.api.scanconfig.ViewStyle;
import com.ralnevio.documentreader.api.utils.FileUtils;
import com.ralnevio.documentreader.api.validation.PreconditionChecks;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DocumentReader {

    /**
     * Each static task slot allows at most one running task of its kind. A slot counts as free
     * when it is null or FINISHED.
     */
    private static DocumentReader instance = null;
    private static final Object lock = new Object();
    private static AsyncTask<Void, Object, Map<String, Object>> recognitionTask;
    private static AsyncTask<Void, Object, Void> initTask;
    private static AsyncTask<Void, Object, DatabaseDownloader.Result> databaseTask;
    private static AsyncTask<Void, Object, Map<String, Object>> nfcTask;

    public CoreInfo documentScenario;
    public List<ResultItem> resultItems = new ArrayList<>();
    List<DocumentTemplate> fieldList;

    CoreWrapper core;
    String externalDirPath;
    String dataDirPath;
    String videoDirPath;
    byte[] licenseBytes;

    UUID sessionId;
    /**
     * Last result of document reading
     */
    DocumentReaderResults results = new DocumentReaderResults();

    CompletionCallback resultCallback;

    ResultListener progressListener;
    private CompletionCallback completionCallback;
    private ReaderSettings readerSettings = new ReaderSettings();
    private ViewStyle scanSettings = new ViewStyle();
    private ProcessingParams processParams = new ProcessingParams();
    private ExtraParams extraParams = new ExtraParams();

    ReaderInfo featureChecker = new ReaderInfo();
    LicenseInfo deviceChecker = new LicenseInfo();

    String lastMessage;

    long startTime;
    private boolean initialized = false;
    private int currentState = 0;
    String savedProcessParam;
    boolean nfcInProgress;

    boolean offlineMode;
    UniversalDataTransceiver transceiver;
    RfidCommandHandler nfcCallback;
    private boolean cameraRunning;
    private boolean rfidRunning;
    FileListener readerConfig;

    /**
     * Singleton object method.
     *
     * @return DocumentReader singleton object
     */
    public static DocumentReader getInstance() {
        // Created lazily on first call. The same instance then serves all callers for the life of
        // the process.
        if (instance == null) {
            instance = new DocumentReader();
        }
        return instance;
    }

    protected DocumentReader() {
    }

    private void clearProgressListener() {
        progressListener = null;
    }

    private void clearNfcCallback() {
        nfcCallback = null;
    }

    private void resetCallbacks() {
        completionCallback = null;
        clearNfcCallback();
        clearProgressListener();
    }

    /**
     * Searching for {@link DocumentTemplate} with passed field name
     *
     * @param fieldName field name
     * @return {@link DocumentTemplate} with type equals to field name or null
     */
    public DocumentTemplate findField(String fieldName) {
        // null is returned when the field list is not loaded or nothing matches. Otherwise the
        // first entry whose name matches is returned.
        if (fieldList != null) {
            for (DocumentTemplate entry : fieldList) {
                if (entry.name.equals(fieldName)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Access to the {@link ReaderSettings}
     *
     * @return instance of {@link ReaderSettings}
     */
    public ReaderSettings getReaderSettings() {
        return readerSettings;
    }

    /**
     * Getting the status of the initialization successful or not
     *
     * @return true if DocumentReader SDK initialized or false in other cases
     */
    public boolean isInitialized() {
        return initialized;
    }

    public boolean canRecognize() {
        // && binds tighter than ||. Beyond the license and RFID checks, this needs either offline
        // mode or BLE support on an SDK above 18.
        return deviceChecker.isInitialized() && featureChecker.isRfidInfo() &&
                (offlineMode || getInstance().getReaderSettings().hasBleSupport() && Build.VERSION.SDK_INT > 18);
    }

    /**
     * Access to the {@link ProcessingParams}
     *
     * @return instance of {@link ProcessingParams}
     */
    public ProcessingParams getProcessParams() {
        return processParams;
    }

    public ExtraParams getExtraParams() {
        return extraParams;
    }

    /**
     * The host app's colours for the capture screen.
     */
    public ColorCustomization getColorCustomization() {
        return new ColorCustomization(scanSettings);
    }

    /**
     * Sends the new page command with the current processing params to the core
     */
    public void startNewPage() {
        // Before init this only logs. The core's reply to the page command is not read.
        if (!initialized) {
            Logger.log("Start new page failed: DocumentReader not init");
            return;
        }
        JSONObject json = new JSONObject();
        FileUtils.putJsonValue(json, "processParam", getProcessParams().toJsonString());
        core.processCommand(12106, null, json.toString());
    }

    /**
     * Starts a new session: clears the last results and
     * sends the new session command to the core.
     */
    public void startNewSession() {
        if (!initialized) {
            Logger.log("Start new session failed: DocumentReader not init");
            return;
        }
        try {
            if (recognitionTask != null && recognitionTask.getStatus() != AsyncTask.Status.FINISHED) {
                // get() blocks until the running recognition finishes, so the core is not handed a
                // new session while still busy. The task's "action" result is stored, but
                // currentState is set back to 0 below anyway. Any failure here (interruption, task
                // error, or a missing "action" that fails to unbox) is only logged, and the
                // session still starts.
                currentState = (int) recognitionTask.get().get("action");
                recognitionTask = null;
                Logger.log("Recognition task cancelled to prevent CORE from crashing if " +
                        "startNewSession called during CORE busy");
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        // The session id, state and results change together under lock.
        synchronized (lock) {
            sessionId = UUID.randomUUID();
            currentState = 0;

            // The results are cleared in place, so anyone holding the same object sees it empty.
            // They are recreated only if null.
            if (results != null)
                results.clear();
            else
                results = new DocumentReaderResults();
            // The session id goes into the results only when a scenario config exists.
            if (ScenarioUtils.hasConfig()) {
                results.sessionId = sessionId.toString();
            }
            Logger.log("Start new session, results cleared");
        }
        JSONObject json = new JSONObject();
        FileUtils.putJsonValue(json, "processParam", getProcessParams().toJsonString());
        String resultString = core.processCommand(12105, null, json.toString());
        // optString returns "" when the key is absent, so sessionLogFolder is then overwritten
        // with an empty string. A response that is not valid JSON is logged and ignored.
        if (resultString != null && !resultString.isEmpty()) {
            try {
                JSONObject resultJson = new JSONObject(resultString);
                String sessionPath = resultJson.optString("sessionLogFolder");
                processParams.sessionLogFolder = sessionPath;
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    void resetState() {
        resultCallback = null;
        resetCallbacks();
        cameraRunning = false;
        rfidRunning = false;
    }


    /**
     * Process Image from bitmap
     *
     * @param bitmap image to be processed
     */
    public boolean recognizeBitmap(Bitmap bitmap, FrameInfo frameInfo, CompletionCallback completion) {
        if (!PreconditionChecks.validateInput(completion, bitmap))
            return false;
        try {
            if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) {
                // The pixels are handed over as ARGB_8888, 4 bytes per pixel. A 1000x800 bitmap
                // gives getByteCount() = 3,200,000 bytes in the heap buffer whose array() goes to
                // the task.
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                // Below API 19 the bitmap is recycled once its pixels are copied. If the caller's
                // bitmap was already ARGB_8888, no copy was made, so it is the caller's own bitmap
                // that gets recycled and it must not be used again.
                if (Build.VERSION.SDK_INT < 19) {
                    bitmap.recycle();
                }
                Logger.log("Starting bitmap processing, bitmap size: " + frameInfo.width + "*" + frameInfo.height);
                // true is returned only when a task was started. While another recognition runs,
                // the image is skipped and false is returned without calling the completion.
                recognitionTask = new RecognitionTask(buffer.array(), frameInfo, 12101, completion).execute();
                return true;
            }
            Logger.log("Skip recognizeImageFrame");
        } catch (OutOfMemoryError err) {
            Logger.log(err.getMessage());
            DocumentReaderException ex = new DocumentReaderException(0);
            ex.initCause(err);
            completion.onCompleted(3, null, ex);
        } catch (Exception e) {
            Logger.log(e);
            completion.onCompleted(3, null, new DocumentReaderException(e));
        }
        return false;
    }

    /**
     * Open an NFC interface and initiate the process of detection a tag.
     * Required nfc permissions
     *
     * @param context    the application context
     * @param completion Completion handler returns when chip reading is complete
     */
    public void startRfidReader(Context context, CompletionCallback completion) {
        startRfid(context, completion, null);
    }

    /**
     * A db.dat in external storage is moved in only when no private copy exists, so an existing
     * private copy wins. resource.dat and the db directory are deleted on every init.
     */
    private void migrateDatabaseFiles(Context context) {
        // check that the files was loaded to external storage
        File externalPath = new File(externalDirPath + "/db.dat");
        File privatePath = new File(dataDirPath + "/db.dat");
        if (externalPath.exists() && !privatePath.exists()) {
            FileUtils.moveFile(externalDirPath, "db.dat", dataDirPath);
        }
        FileUtils.deleteFile(dataDirPath + "/resource.dat");
        String databaseStringPath = dataDirPath + "/db";
        File databaseDir = new File(databaseStringPath);
        if (databaseDir.isDirectory() && databaseDir.exists())
            FileUtils.deleteRecursively(databaseStringPath);
    }

    /**
     * Gives access to the {@link ViewStyle}
     *
     * @return instance of {@link ViewStyle}
     */
    public ViewStyle getScanSettings() {
        return scanSettings;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Initializes Document Reader SDK
     *
     * @param context  the application context
     * @param licence  Full licence data
     * @param callback {@link InitCallback} is a callback which will be notified when initialization completes
     */
    public void initialize(Context context, byte[] licence, InitCallback callback) {
        initWithLicense(context, licence, null, callback);
    }

    /**
     * Initializes Document Reader SDK
     *
     * @param license Full licence data
     * @param context the application context
     * @param config  additional data passed to the native core
     */
    public void initWithLicense(Context context, byte[] license, byte[] config, InitCallback callback) {
        if (initialized) {
            Logger.log("===Document Reader initialized already===");
            // An init that has already succeeded is reported with success true, together with an
            // error.
            callback.onInitCompleted(initialized, new DocumentReaderException(1, "Document Reader initialized already"));
            return;
        }
        Logger.log("===Document Reader init started===");
        if (context == null) {
            Logger.log("Context passed is null, exiting");
            callback.onInitCompleted(initialized, new DocumentReaderException(2, "Context passed is null"));
            return;
        }
        initPaths(context);
        // The config bytes are stored before the core is loaded, because CoreWrapper is built with
        // licenseBytes. initPaths must run first since the migration and the wrapper use the
        // paths.
        licenseBytes = config;
        migrateDatabaseFiles(context);

        // create directories
        com.ralnevio.common.support.FileUtils.createDirectory(videoDirPath);

        try {
            ensureCoreLoaded(context);
        } catch (Exception e) {
            Logger.log(e);
            callback.onInitCompleted(false, new DocumentReaderException(1, "Cannot create native wrapper"));
            return;
        }
        // The license is checked only after the core is loaded. A failed call can leave a core in
        // place, and a later call reuses it because ensureCoreLoaded builds one only when core is
        // null.
        if (license == null) {
            Logger.log("Result_License passed is null, exiting");
            callback.onInitCompleted(initialized, new DocumentReaderException(2, "License passed is null"));
            return;
        }

        // A call made while init is still running starts no second task. Only the callback is
        // handed to the running task, and this call's license is not used.
        if (initTask == null || initTask.getStatus() == AsyncTask.Status.FINISHED) {
            initTask = new InitTask(context, license, callback).execute();
        } else {
            ((InitTask) initTask).setListener(callback);
        }
    }

    /**
     * Process set of frames in coreFormattedImages buffer
     *
     * @param coreFormattedImages coreFormattedImages array. See the {@link CoreImageData}
     */
    protected void recognizeVideoFrames(CoreImageData[] coreFormattedImages, FrameInfo params, CompletionCallback completion) {
        if (!PreconditionChecks.validateInput(completion, coreFormattedImages))
            return;

        // Same single-task rule as recognizeFrame: a busy task means the frames are skipped.
        if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) {
            recognitionTask = new RecognitionTask(coreFormattedImages, params, 12101, completion).execute();
        } else {
            Logger.log("Skip video frame");
        }
    }

    /**
     * This works on the singleton, not on the receiver. It returns false for a null context and
     * rethrows wrapper creation failures. The core is created at most once.
     */
    static boolean ensureCoreLoaded(Context context) throws Exception {
        if (context == null)
            return false;

        getInstance().initPaths(context);
        Context appContext = context.getApplicationContext();
        if (getInstance().core == null) {
            try {
                getInstance().core = new CoreWrapper(appContext, getInstance().dataDirPath, getInstance().licenseBytes);
                // Logging is applied after creation, because setLogEnabled forwards to the core
                // only when one exists.
                getInstance().setLogEnabled(getInstance().getProcessParams().getLogEnabled());
            } catch (Exception e) {
                Logger.log(e);
                throw e;
            }
        }
        return getInstance().core != null;
    }

    /**
     * Method starts image processing in non-blocking background thread.
     * Notifies result by callbacks.
     *
     * @param completion Completion handler
     * @param bitmap     image to be processed
     */
    public void processBitmap(Bitmap bitmap, FrameInfo frameInfo, CompletionCallback completion) {
        if (!PreconditionChecks.validateInput(completion, bitmap))
            return;
        try {
            if (recognitionTask != null && (recognitionTask.getStatus() != AsyncTask.Status.FINISHED)) {
                // get() waits for the running task to finish before this image is processed.
                recognitionTask.get();
                recognitionTask = null;
                Logger.log("Recognition task cancelled to give priority for image processing");
            }
            Logger.log("Current state: " + currentState);
            if ((recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) &&
                    currentState != 1 && currentState != 2 &&
                    currentState != 3) {
                // The session is restarted before the pixels are copied. recognitionTask is null
                // or finished by this point, so startNewSession does not block again. It sets
                // currentState back to 0.
                startNewSession();
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                if (Build.VERSION.SDK_INT < 19) {
                    bitmap.recycle();
                }
                Logger.log("Starting bitmap processing, bitmap size: " + frameInfo.width + "*" + frameInfo.height);
                startTime = System.currentTimeMillis();
                recognitionTask = new RecognitionTask(buffer.array(), frameInfo, 12104, completion).execute();
            }
        } catch (OutOfMemoryError err) {
            Logger.log(err.getMessage());
            completion.onCompleted(3, null, new DocumentReaderException(err));
        } catch (Exception e) {
            Logger.log(e);
            completion.onCompleted(3, null, new DocumentReaderException(e));
        }
    }

    /**
     * Passes the result to the completion callback, if set
     *
     * @param action action code
     */
    protected void notifyCompleted(int action, DocumentReaderResults docResults, DocumentReaderException error) {
        if (completionCallback != null)
            completionCallback.onCompleted(action, docResults, error);
    }

    /**
     * Controls logging feature.
     *
     * @param isLogEnabled - if logs enabled
     */
    public void setLogEnabled(boolean isLogEnabled) {
        if (core != null)
            core.setLogsEnabled(isLogEnabled);
        // The Java-side logger flag is set even when no core exists yet.
        Logger.enabled = isLogEnabled;
    }

    /**
     * Launches manual crop process.
     *
     * @param context    the application context
     * @param completion Completion handler
     */
    void showManualCrop(final Context context, final CompletionCallback completion) {
        boolean cameraChecks = PreconditionChecks.checkScanner(context, completion, cameraRunning);
        if (!cameraChecks)
            return;
        boolean manualCropCheck = getInstance().getProcessParams().needsManualCrop();
        if (!manualCropCheck) {
            completion.onCompleted(3, null, new DocumentReaderException(1, "ManualCrop setting is not turn on in the processParams"));
            return;
        }
        // The results must be non-null before the crop screen opens. The callback is set only
        // after all the checks pass.
        if (results == null) {
            completion.onCompleted(3, null, new DocumentReaderException(1, "Latest document reader results are empty"));
            return;
        }
        try {
            setCompletionCallback(completion);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log(e);
            completion.onCompleted(3, null, new DocumentReaderException(e));
            resetState();
        }
    }

    /**
     * Process a single frame
     *
     * @param data       frame data
     * @param params     parameters of the frame
     * @param completion Completion handler
     */
    public void recognizeFrame(byte[] data, FrameInfo params, CompletionCallback completion) {
        if (!PreconditionChecks.validateInput(completion, data))
            return;

        // Frames that arrive while a recognition runs are dropped, not queued.
        if (recognitionTask == null || ((RecognitionTask) recognitionTask).isFinished()) {
            recognitionTask = new RecognitionTask(data, params, 12101, completion).execute();
        } else {
            Logger.log("Skip video frame");
        }
    }

    /**
     * Process set of frames in coreFormattedImages buffer
     *
     * @param coreFormattedImages coreFormattedImages array. See the {@link CoreImageData}
     * @param params
     */
    protected void processVideoFrames(CoreImageData[] coreFormattedImages, FrameInfo params, CompletionCallback completion) {
        if (!PreconditionChecks.validateInput(completion, coreFormattedImages))
            return;

        if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) {
            recognitionTask = new RecognitionTask(coreFormattedImages, params, 12104, completion).execute();
        } else {
            Logger.log("Skip video frame");
        }
    }

    /**
     * Launches the camera scanning activity
     *
     * @param context    the application context
     * @param completion Completion handler
     */
    public void startCamera(Context context, CompletionCallback completion) {
        startCameraWithId(context, -1, completion);
    }

    /**
     * Launches the camera scanning activity with specific camera
     *
     * @param context    the application context
     * @param cameraId   id of the camera to be used in scan activity
     * @param completion Completion handler
     */
    public void startCameraWithId(Context context, int cameraId, CompletionCallback completion) {
        boolean cameraChecks = PreconditionChecks.checkScanner(context, completion, cameraRunning);
        if (!cameraChecks)
            return;
        // For capture-required scenarios, the caller's scenario is saved and "Locate" is used
        // while the camera runs. handleResult restores it on a terminal action.
        if (ScenarioUtils.isCaptureRequired()) {
            savedProcessParam = getProcessParams().getScenario();
            getProcessParams().setScenario("Locate");
        }
        try {
            setCompletionCallback(completion);
            // In secure mode the current session and its results are kept.
            if (!getInstance().getReaderSettings().getSecure())
                startNewSession();
            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", cameraId);
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            // The flag is set only after the activity started without throwing. It is passed to
            // checkScanner on the next start, and resetState clears it.
            cameraRunning = true;
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.log(e);
            restoreSavedScenario();
            completion.onCompleted(3, null, new DocumentReaderException(e));
            resetState();
        }
    }

    /**
     * Read NFC tag.
     *
     * @param nfcTag     Implementation {@link IUniversalNfcTag}
     * @param completion Completion handler
     */
    public void readNfcTag(IUniversalNfcTag nfcTag, CompletionCallback completion) {
        readNfcTagWithCallback(nfcTag, completion, null);
    }

    public void readNfcTagWithCallback(IUniversalNfcTag nfcTag, CompletionCallback completion, RfidCommandHandler handler) {
        if (!PreconditionChecks.validateInput(completion, nfcTag, true))
            return;
        setCallbacks(completion, handler, null);
        transceiver.nfcTag = nfcTag;
        if (nfcTask == null || nfcTask.getStatus() == AsyncTask.Status.FINISHED) {
            nfcInProgress = false;
            // Any tag that is not an IsoDepUniversalWrapper is replaced by an EmptyNfcTag for the
            // task. transceiver.nfcTag still holds the tag that was passed in. If a read is
            // already running, only the callbacks and tag are swapped and no new task starts.
            nfcTask = new NfcReadTask(!(nfcTag instanceof IsoDepUniversalWrapper) ? new EmptyNfcTag() : nfcTag).execute();
        }
    }

    /**
     * Open an NFC interface and initiate the process of detection a chip
     *
     * @param context  the application context
     * @param callback Completion handler returns when chip reading is complete
     * @param handler  RFID command handler
     */
    public void startRfid(Context context, CompletionCallback callback, RfidCommandHandler handler) {
        startRfidScan(context, callback, handler, null);
    }

    /**
     * Open an NFC interface and initiate the process of detection a chip
     *
     * @param context  the application context
     * @param callback Completion handler returns when chip reading is complete
     * @param handler  RFID command handler
     * @param listener progress listener
     */
    public void startRfidScan(final Context context, CompletionCallback callback, RfidCommandHandler handler, ResultListener listener) {
        boolean cameraStarted = PreconditionChecks.checkScanner(context, callback, rfidRunning, true);
        if (!cameraStarted)
            return;
        try {
            setCompletionCallback(callback);
            setNfcCallback(handler);
            setProgressListener(listener);

            Intent intent = new Intent(context, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With auto detect on, the activity is started in a cleared task.
            if (getReaderSettings().getAutoDetect())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            rfidRunning = true;
        } catch (Exception e) {
            Logger.log(e);
            callback.onCompleted(3, null, new DocumentReaderException(e));
            resetState();
        }
    }

    /**
     * Starts downloading the recognition database with the given name
     *
     * @param context  the application context
     * @param name     name of the database
     * @param listener listener to return status of this process
     */
    public void showScanner(Context context, String name, PrepareCallback listener) {
        if (context == null) {
            Logger.log("Show scanner failed: Context cannot be null");
            if (listener != null)
                listener.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }
        if (name == null) {
            Logger.log("Completion is null, ignore");
            if (listener != null)
                listener.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            return;
        }
        // Without a listener nothing is started and no result can be reported.
        if (listener == null) {
            Logger.log("Completion is null, ignore");
            return;
        }
        try {
            boolean isCreated = ensureCoreLoaded(context);
            if (isCreated) {
                // A download already in progress keeps running and only receives the new listener.
                if (databaseTask == null || databaseTask.getStatus() == AsyncTask.Status.FINISHED) {
                    String url = "https://downloads.example/mobile_sdk_db/" + name + "/db.json";
                    databaseTask = new DatabaseDownloader(url, listener, true).execute();
                } else {
                    ((DatabaseDownloader) databaseTask).setListener(listener);
                }
            }
        } catch (Exception e) {
            listener.onPrepareCompleted(false, new DocumentReaderException(e));
        }
    }

    /**
     * Each path is set only once, so the first context that is passed decides all three.
     * getExternalFilesDir can return null, in which case externalDirPath becomes the relative path
     * "ReaderData".
     */
    protected void initPaths(Context context) {
        if (externalDirPath == null) {
            File appDir = context.getExternalFilesDir(null);
            externalDirPath = new File(appDir, "ReaderData").getPath();
        }
        if (dataDirPath == null) {
            File appDir = context.getFilesDir();
            dataDirPath = new File(appDir, "ReaderData").getPath();
        }
        if (videoDirPath == null) {
            File videoDir = context.getFilesDir();
            videoDirPath = new File(videoDir, "ProcessingVideo").getPath();
        }
    }

    /**
     * Creates JSON objects containing all the necessary params for recognition.
     *
     * @param params parameters of the source image
     * @return Json object as a string
     */
    protected String buildProcessParams(FrameInfo params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            FileUtils.putJsonValue(json, "imageInputParam", params.toJsonString());
            FileUtils.putJsonValue(json, "cameraType", params.side);
            getProcessParams().uvTorchPresent = params.stabilized;
        }
        // Optional keys are added only when their setting is on. processParam is always sent, and
        // faceMetadata only when at least one region exists.
        if (getReaderSettings().getDebugLog()) {
            FileUtils.putJsonValue(json, "online", "true");
        }
        if (getReaderSettings().getSessionPath() != null && !getReaderSettings().getSessionPath().isEmpty()) {
            FileUtils.putJsonValue(json, "serviceURL", getReaderSettings().getSessionPath());
        }
        if (getReaderSettings().getFrameCheck()) {
            FileUtils.putJsonValue(json, "dbAutoUpdate", String.valueOf(true));
        }
        FileUtils.putJsonValue(json, "processParam", getProcessParams().toJsonString());
        if (getProcessParams().regions != null && getProcessParams().regions.length > 0) {
            JSONArray metadataArray = new JSONArray();
            for (DetectedRegion region : getProcessParams().regions) {
                metadataArray.put(region.toJson());
            }
            try {
                json.put("faceMetadata", metadataArray);
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return json.toString();
    }

    /**
     * Calls the main document recognition method to core wrapper
     *
     * @param imageData    an array of bytes to be processed
     * @param processParam parameters to be passed
     * @param processType  type of process
     * @return result string in JSON format
     */
    protected String processBytes(byte[] imageData, FrameInfo processParam, int processType) {
        Logger.log("Process: Passing to CORE");
        long start = System.currentTimeMillis();

        String inputParams = buildProcessParams(processParam);
        Logger.log("InputParams: " + inputParams);

        String response = null;
        try {
            // Core exceptions are only logged, and null is returned. Callers must treat null as no
            // response.
            response = core.processCommand(processType, imageData, inputParams);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(String.format("Process: Received from CORE in %1$d ms", (System.currentTimeMillis() - start)));
        return response;
    }

    protected String processImageData(CoreImageData[] coreImageData, FrameInfo processParam, int processType) {
        Logger.log("Process: Passing to CORE");
        long start = System.currentTimeMillis();

        String inputParams = buildProcessParams(processParam);
        Logger.log("InputParams: " + inputParams);

        String response = null;
        try {
            // Same contract as processBytes: a failure yields null.
            response = core.processImages(processType, coreImageData, inputParams, null);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(String.format("Process: Received from CORE in %1$d ms", (System.currentTimeMillis() - start)));
        return response;
    }

    /**
     * This sets resultCallback, which handleResult uses. completionCallback, used by
     * notifyCompleted, is set only through setCallbacks on the NFC tag path.
     */
    private void setCompletionCallback(CompletionCallback completionCallback) {
        this.resultCallback = completionCallback;
    }

    private void setNfcCallback(RfidCommandHandler callback) {
        this.nfcCallback = callback;
    }

    /**
     * The completion is always replaced, even with null. The handler and listener are replaced
     * only when non-null, so earlier ones stay in place otherwise.
     */
    private void setCallbacks(CompletionCallback callback, RfidCommandHandler handler, ResultListener progressListener) {
        this.completionCallback = callback;
        if (handler != null)
            this.nfcCallback = handler;
        if (progressListener != null)
            this.progressListener = progressListener;
    }

    private void setProgressListener(ResultListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Sends the passed action with the last results and the error to the result callback
     */
    protected void notifyError(int error, DocumentReaderException e) {
        // The error is reported together with the latest results, which may be partial.
        handleResult(error, results, e);
    }

    protected void handleResult(int action, DocumentReaderResults docResults, DocumentReaderException error) {
        // The callback is read before resetState, because resetState nulls resultCallback. Without
        // this, terminal results (actions 1, 2 and 3) would never reach the caller.
        CompletionCallback callback = resultCallback;
        // Actions 1, 2 and 3 end the scan. They clear all callbacks and running flags and put back
        // the scenario that startCameraWithId swapped out.
        if (action == 3 || action == 2 || action == 1) {
            resetState();
            restoreSavedScenario();
        }
        if (callback != null) {
            callback.onCompleted(action, docResults, error);
        }
    }

    /**
     * Puts back the scenario that startCameraWithId swapped out, once: savedProcessParam is
     * cleared after it is restored.
     */
    private void restoreSavedScenario() {
        if (savedProcessParam != null) {
            getProcessParams().setScenario(savedProcessParam);
            savedProcessParam = null;
        }
    }

    protected void onProgress(int code, Bundle extras) {
        if (progressListener == null)
            return;
        progressListener.onResult(code, extras);
    }
}
