/*
 * Holds reader and capture-screen settings in fields that are read through getters, with defaults
 * fixed by the field initializers and the constructor. hasBleSupport is the one method that
 * computes its answer, by trying to load a class.
 */
package com.ralnevio.documentreader.api.scanconfig;

import java.util.ArrayList;
import java.util.List;

public class ReaderSettings {

	public boolean getAutoDetect() {
		return autoDetect;
	}

	public boolean getInteractive() {
		return interactive;
	}

	public boolean getHologramCheck() {
		return hologramCheck;
	}

	public boolean getTorchEnabled() {
		return torchEnabled;
	}

	public boolean getNfcEnabled() {
		return nfcEnabled;
	}

	public boolean getPreviewEnabled() {
		return previewEnabled;
	}

	public String getVersion() {
		return version;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getCameraId() {
		return cameraId;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this settings
	 * object.
	 */
	public List<String> getDocumentIds() {
		return documentIds;
	}

	public int getDocumentCount() {
		return documentCount;
	}

	public String getSessionPath() {
		return sessionPath;
	}

	/**
	 * The constructor sets timeoutMs to 5 and secondTimeoutMs to 10; both are returned exactly as
	 * stored, with no unit conversion.
	 */
	public long getTimeoutMs() {
		return timeoutMs;
	}

	public long getSecondTimeoutMs() {
		return secondTimeoutMs;
	}

	public boolean getResultsEnabled() {
		return resultsEnabled;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Class.forName loads and initializes the named class, so true means the class is present and
	 * its static initialization succeeded. ClassNotFoundException gives false, while errors such
	 * as ExceptionInInitializerError pass on to the caller.
	 */
	public boolean hasBleSupport() {
		try {
			Class.forName("com.ralnevio.btdevice.RegulaBleManager");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public boolean getLedFlash() {
		return ledFlash;
	}

	public boolean getFrameCheck() {
		return frameCheck;
	}

	public boolean getStrictMode() {
		return strictMode;
	}

	public boolean getSecure() {
		return secure;
	}

	public boolean getDebugLog() {
		return debugLog;
	}

	public boolean getFullPage() {
		return fullPage;
	}

	public boolean getBarcodeEnabled() {
		return barcodeEnabled;
	}

	public boolean getCropEnabled() {
		return cropEnabled;
	}

	public boolean getUvTorch() {
		return uvTorch;
	}

	public boolean getDebugImages() {
		return debugImages;
	}

	public boolean getSessionAutoStop() {
		return sessionAutoStop;
	}

	public String getScanMode() {
		return scanMode;
	}

	public boolean isLivenessEnabled() {
		return livenessEnabled;
	}

	public int getCaptureMode() {
		return captureMode;
	}

	public long getDelay() {
		return delay;
	}

	public boolean isAutoCaptureEnabled() {
		return autoCaptureEnabled;
	}

	public int getLightingMode() {
		return lightingMode;
	}

	public int getFocusMode() {
		return focusMode;
	}

	public int getTorchMode() {
		return torchMode;
	}

	public float getBrightness() {
		return brightness;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	public boolean isCaptureRequired() {
		return captureRequired;
	}

	public boolean isOcrEnabled() {
		return ocrEnabled;
	}

	public boolean isRfidEnabled() {
		return rfidEnabled;
	}

	public boolean isPdfEnabled() {
		return pdfEnabled;
	}

	public boolean isMrzEnabled() {
		return mrzEnabled;
	}

	/**
	 * excludedModels has no initializer and the constructor does not set it, so this returns null
	 * by default; scanMode and bleDevice behave the same way.
	 */
	public List<String> getExcludedModels() {
		return excludedModels;
	}

	public boolean isCoreReady() {
		return coreReady;
	}

	public int getDetectionMode() {
		return detectionMode;
	}

	public boolean hasConfig() {
		return config;
	}

	public boolean isStartAllowed() {
		return startAllowed;
	}

	public long getPreloadTimeout() {
		return preloadTimeout;
	}

	public String getBleDevice() {
		return bleDevice;
	}

	/**
	 * Booleans without an initializer default to false; the constructor then sets interactive and
	 * autoDetect to true.
	 */
	private boolean interactive;
	private boolean autoDetect;
	private boolean torchEnabled;
	private boolean nfcEnabled;
	private boolean hologramCheck;
	private boolean previewEnabled;

	private String version = "Regula 0000";
	private String licenseKey;
	private int screenHeight;
	private int screenWidth;
	private int cameraId;
	private int rotation;

	private List<String> documentIds;
	private int documentCount;

	private String sessionPath;
	private long timeoutMs;
	private long secondTimeoutMs;
	private float scale;

	private boolean ledFlash;
	private boolean frameCheck;
	private boolean strictMode;
	/**
	 * secure is the one protected field, so a subclass can set what getSecure returns.
	 */
	protected boolean secure;
	private boolean debugLog;
	private boolean fullPage;
	private boolean barcodeEnabled;
	private boolean cropEnabled;
	private boolean uvTorch;
	private boolean resultsEnabled;
	/**
	 * debugImages and sessionAutoStop default to true, unlike the other flags in this group.
	 */
	private boolean debugImages = true;
	private boolean sessionAutoStop = true;

	/**
	 * The constructor's defaults are a 1920 by 1080 screen, camera ID 1, scale 1, rotation 0 and
	 * an empty, mutable ArrayList of document IDs. It sets frameCheck and strictMode to false,
	 * which matches the field default.
	 */
	public ReaderSettings() {
		interactive = true;
		autoDetect = true;
		frameCheck = false;
		strictMode = false;

		this.timeoutMs = 5;
		this.secondTimeoutMs = 10;
		this.rotation = 0;
		this.scale = 1;
		this.cameraId = 1;

		this.documentIds = new ArrayList<>();

		this.screenWidth = 1920;
		this.screenHeight = 1080;
	}

	// Capture-screen settings that ScenarioUtils reads; like the others they have no setter.
	private String scanMode;
	private boolean livenessEnabled;
	private int captureMode;
	private long delay;
	private boolean autoCaptureEnabled;
	private int lightingMode;
	private int focusMode;
	private int torchMode;
	private float brightness;
	private boolean soundEnabled;
	private boolean vibrationEnabled;
	private boolean captureRequired;
	/**
	 * ocrEnabled and startAllowed start true; every other field in this group starts at false, 0
	 * or null.
	 */
	private boolean ocrEnabled = true;
	private boolean rfidEnabled;
	private boolean pdfEnabled;
	private boolean mrzEnabled;
	private List<String> excludedModels;
	private boolean coreReady;
	private int detectionMode;
	private boolean config;
	private boolean startAllowed = true;
	private long preloadTimeout;
	private String bleDevice;
}
