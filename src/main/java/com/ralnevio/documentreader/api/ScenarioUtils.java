/*
 * Static helpers that turn the shared DocumentReader's reader settings and process parameters into
 * scanning decisions: scan and crop mode, delays and timeouts clamped to fixed ranges, request
 * type, camera id and capture mode. Many simply forward a setting. The rest combine settings with
 * the scenario template, the API level, the device model and BitmapDecoder's feature flag. The BLE
 * helpers check a connected BLEWrapper's model number and hardware revision, and addTestScenarios
 * appends fixed templates to the singleton's scenario lists during init.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.os.Build;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.BleModels;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.parsing2.ResultItem;

import java.util.Arrays;
import java.util.List;

class ScenarioUtils {

    /**
     * Returns "none" for a named template when preloaded, or for Capture and FullAuth when
     * isValidity is 2 and the feature flag is on. Otherwise it takes the scan mode setting, using
     * "id1" when the setting is empty or not one of the four known modes. It may then upgrade
     * "id1": extended templates with liveness get "document", and templates whose frame is 0 by 0
     * get "max". For example, a setting of "foo" with a non-extended 0 by 0 template gives "max".
     */
    static String resolveScanMode(DocumentTemplate template, boolean preloaded, int isValidity) {
        // if there is a template for this scenario
        if (template != null && template.name != null &&
                (preloaded ||
                        ((template.name.equals("Capture") || template.name.equals("FullAuth")) &&
                                (isFullAuthCapture(isValidity) && BitmapDecoder.isFeatureEnabled()))

                )) {
            return "none";
        }

        String result = DocumentReader.getInstance().getReaderSettings().getScanMode();
        if (result == null || result.isEmpty())
            result = "id1";
        //we should return one of these values
        final List<String> modes = Arrays.asList("document", "max", "none", "id1");
        if (!modes.contains(result))
            result = "id1";

        if ("id1".equals(result) &&            // we are trying to run min mode, can we instead get max mode?
                template != null) {            // and there is a template
            if (template.extendedMode &&
                    DocumentReader.getInstance().getReaderSettings().isLivenessEnabled())   // and whether user has put a liveness setting to "true"
                return "document";

            if (template.frameWidth == 0 && template.frameHeight == 0)
                return "max";

        }
        return result;
    }

    /**
     * Returns 0 for capture modes 1 and 2 or without face capture. Otherwise it returns the delay
     * setting if it is 0 to 59, else 10, so both 75 and -1 give 10.
     */
    static long getDelay(boolean faceCapture) {
        if (DocumentReader.getInstance().getReaderSettings().getCaptureMode() == 2 ||
                DocumentReader.getInstance().getReaderSettings().getCaptureMode() == 1 ||
                !faceCapture)
            return 0;

        final long delay = DocumentReader.getInstance().getReaderSettings().getDelay();
        return delay >= 0 && delay < 60 ? delay : 10;
    }

    static boolean isAutoCaptureEnabled(boolean faceCapture) {
        return faceCapture && DocumentReader.getInstance().getReaderSettings().isAutoCaptureEnabled();
    }

    /**
     * Values outside 0 to 4 fall back to 0, so 7 becomes 0.
     */
    static int getLightingMode() {
        int lightingMode = DocumentReader.getInstance().getReaderSettings().getLightingMode();
        if (lightingMode < 0 || lightingMode > 4)
            lightingMode = 0;

        return lightingMode;
    }

    static int getFocusMode() {
        return DocumentReader.getInstance().getReaderSettings().getFocusMode();
    }

    static int getTorchMode() {
        return DocumentReader.getInstance().getReaderSettings().getTorchMode();
    }

    static float getBrightness() {
        return DocumentReader.getInstance().getReaderSettings().getBrightness();
    }

    static boolean isSoundEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isSoundEnabled();
    }

    static boolean isVibrationEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isVibrationEnabled();
    }

    static boolean isFlashEnabled() {
        return DocumentReader.getInstance().getReaderSettings().getTorchEnabled();
    }

    /**
     * Needs the setting on, a process scenario other than "Capture" and a capture mode other than
     * 2.
     */
    static boolean isCaptureRequired() {
        return DocumentReader.getInstance().getReaderSettings().isCaptureRequired() &&
                !DocumentReader.getInstance().getProcessParams().getScenario().equals("Capture") &&
                DocumentReader.getInstance().getReaderSettings().getCaptureMode() != 2;
    }

    static boolean isOcrEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isOcrEnabled();
    }

    static boolean isRfidEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isRfidEnabled();
    }

    static boolean isBarcodeEnabled() {
        return DocumentReader.getInstance().getReaderSettings().getBarcodeEnabled();
    }

    static boolean isPdfEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isPdfEnabled();
    }

    static boolean isNfcEnabled() {
        // The reader setting and the process parameters must both allow NFC.
        return DocumentReader.getInstance().getReaderSettings().getNfcEnabled() && !DocumentReader.getInstance().getProcessParams().nfcDisabled;
    }


    static boolean isMrzEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isMrzEnabled();
    }

    /**
     * Returns false below Lollipop and for models in the excluded list; otherwise the answer is
     * BitmapDecoder.isSupported().
     */
    private static boolean isModelBlacklisted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        if (DocumentReader.getInstance().getReaderSettings().getExcludedModels() != null && DocumentReader.getInstance().getReaderSettings().getExcludedModels().contains(Build.MODEL))
            return false;

        return BitmapDecoder.isSupported();
    }

    static boolean isLivenessEnabled() {
        return DocumentReader.getInstance().getReaderSettings().isLivenessEnabled();
    }

    static boolean isFullyEnabled() {
        return isSoundEnabled() && isLivenessEnabled();
    }

    static boolean isCoreReady() {
        return DocumentReader.getInstance().getReaderSettings().isCoreReady();
    }

    /**
     * Checked in order. FullAuth, or Capture with liveness, gives 2 when the feature flag is on. A
     * detection mode other than 0 or 2 gives 1. Then isModelBlacklisted returning false gives 1,
     * and only the remaining case gives 2.
     */
    static int getRequestType() {
        if ((DocumentReader.getInstance().getProcessParams().getScenario().equals("FullAuth")
                || (DocumentReader.getInstance().getProcessParams().getScenario().equals("Capture") && isLivenessEnabled()))
                && BitmapDecoder.isFeatureEnabled())
            return 2;

        if (DocumentReader.getInstance().getReaderSettings().getDetectionMode() != 0 &&
                DocumentReader.getInstance().getReaderSettings().getDetectionMode() != 2)
            return 1;

        if (!isModelBlacklisted())
            return 1;

        return 2;
    }

    /**
     * False without a connected wrapper, and true for any model other than the revision-checked
     * one. For that model the revision must parse to 10 or more, so "9" gives false and "12" gives
     * true; an unparsable or null revision is logged and treated as supported.
     */
    static boolean isBleHardwareSupported(final BLEWrapper wrapper) {
        if (wrapper == null || !wrapper.isConnected())
            return false;

        final String name = wrapper.getModelNumber();
        if (name == null || !name.contains(BleModels.REVISION_CHECKED_MODEL))
            return true;

        try {
            final String rev = wrapper.getHardwareRevision();
            final int hwVer = Integer.parseInt(rev);
            return hwVer >= 10;
        } catch (final NumberFormatException e) {
            Logger.logError("Cannot parse hardware revision: " + e.getMessage());
            return true;
        }
    }

    static boolean isFullAuthCapture(int resultValue) {
        return BitmapDecoder.isFeatureEnabled() && resultValue == 2;
    }

    /**
     * Passing -1 means the Capture/FullAuth branch never applies here, and "max" is reported as
     * "id1", so the result is "document", "none" or "id1".
     */
    static String getScanMode(DocumentTemplate template, boolean preloaded) {
        final String scanMode = resolveScanMode(template, preloaded, -1);
        return "max".equals(scanMode) ? "id1" : scanMode;
    }

    static boolean hasConfig() {
        return DocumentReader.getInstance().getReaderSettings().hasConfig();
    }

    /**
     * A scan that is not preloaded can always start. A preloaded one is blocked for face capture
     * with liveness, allowed for any capture mode other than 0, and otherwise left to
     * isStartAllowed.
     */
    static boolean canStartScan(boolean faceCapture, boolean preloaded) {
        if (!preloaded)
            return true;

        if (faceCapture && isLivenessEnabled()) {
            return false;
        }

        if (DocumentReader.getInstance().getReaderSettings().getCaptureMode() != 0)
            return true;

        return DocumentReader.getInstance().getReaderSettings().isStartAllowed();
    }

    /**
     * Same gating as getDelay, but the accepted range is 0 to 29 and the fallback is 5.
     */
    static long getPreloadTimeout(boolean faceCapture) {
        if (DocumentReader.getInstance().getReaderSettings().getCaptureMode() == 2 ||
                DocumentReader.getInstance().getReaderSettings().getCaptureMode() == 1 ||
                !faceCapture)
            return 0;

        final long preloadTimeout = DocumentReader.getInstance().getReaderSettings().getPreloadTimeout();
        return preloadTimeout >= 0 && preloadTimeout < 30 ? preloadTimeout : 5;
    }

    static boolean isKnownBleModel(final BLEWrapper wrapper) {
        if (wrapper == null || !wrapper.isConnected())
            return false;

        final String name = wrapper.getModelNumber();
        return name != null && name.contains(BleModels.SUPPORTED_MODEL);
    }

    /**
     * && binds tighter than ||, so Test, Test2, Test3 and FullAuth always get camera 0, while a
     * Capture process with liveness also needs the feature flag. Other scenarios use the intent's
     * "cameraID" extra, or -1 if it is absent; a null activity gives 0.
     */
    static int getCameraId(Activity activity, DocumentTemplate scenario) {
        if (activity == null)
            return 0;

        return scenario.name.equals("Test") || scenario.name.equals("Test2")
                || scenario.name.equals("Test3") || scenario.name.equals("FullAuth")
                || (DocumentReader.getInstance().getProcessParams().getScenario().equals("Capture") && isLivenessEnabled()) && BitmapDecoder.isFeatureEnabled()
                ? 0
                : activity.getIntent().getIntExtra("cameraID", -1);
    }

    /**
     * Templates without useCaptureMode always get 2, whatever the setting holds.
     */
    static int getCaptureMode(DocumentTemplate scenario) {
        return scenario.useCaptureMode ? DocumentReader.getInstance().getReaderSettings().getCaptureMode() : 2;
    }

    /**
     * Appends two fixed templates, Test and the extended-mode Test3, each with its own ResultItem.
     * Nothing checks for existing entries, so every call adds another pair, and the method does
     * nothing until fieldList has been created.
     */
    static void addTestScenarios() {
        if (DocumentReader.getInstance().fieldList == null)
            return;

        final DocumentTemplate scenario = new DocumentTemplate();
        scenario.caption = "Test new device";
        scenario.description = "Test scenario";
        scenario.type = 0;
        scenario.version = 1;
        scenario.extendedMode = false;
        scenario.name = "Test";
        DocumentReader.getInstance().fieldList.add(scenario);
        final ResultItem resultItem = new ResultItem();
        DocumentReader.getInstance().resultItems.add(resultItem);

        final DocumentTemplate is2 = new DocumentTemplate();
        is2.caption = "Test 5 frames";
        is2.description = "Manual collect 4 UV and 1 IR";
        is2.type = 0;
        is2.version = 1;
        is2.name = "Test3";
        is2.extendedMode = true;
        DocumentReader.getInstance().fieldList.add(is2);
        final ResultItem is2Result = new ResultItem();
        DocumentReader.getInstance().resultItems.add(is2Result);
    }

    static String getCropMode(DocumentTemplate template, boolean preloaded) {
        return getScanMode(template, preloaded);
    }

    /**
     * The third argument is passed as isValidity, so a cameraId of 2 with the feature flag on
     * makes Capture and FullAuth templates return "none". Unlike the two-argument form, "max" is
     * not mapped to "id1".
     */
    static String getCropMode(DocumentTemplate template, boolean preloaded, int cameraId) {
        return resolveScanMode(template, preloaded, cameraId);
    }

    static int getOverlayMode(DocumentTemplate template) {
        return getCaptureMode(template);
    }

    /**
     * Capture-required scenarios run the camera with "Locate" and then take a still photo that
     * is processed with the caller's scenario.
     */
    static boolean isStillCaptureEnabled() {
        return isCaptureRequired();
    }

    static boolean isSkipRfidEnabled() {
        return DocumentReader.getInstance().getReaderSettings().getInteractive();
    }

    /**
     * The chip is read through the external BLE reader (the "uvTorch" setting).
     */
    static boolean isBleRfidRequested() {
        return DocumentReader.getInstance().getReaderSettings().getUvTorch();
    }

    static boolean isBtDeviceApiAvailable() {
        return DocumentReader.getInstance().getReaderSettings().hasBleSupport();
    }

    /**
     * Requires both the uvTorch setting and BLE support; isBleReaderUsed also requires a connected
     * wrapper whose model number contains the supported model.
     */
    static boolean isBleDeviceEnabled() {
        return isBleRfidRequested() && isBtDeviceApiAvailable();
    }

    static boolean isBleReaderUsed(final BLEWrapper wrapper) {
        return isBleDeviceEnabled() && isKnownBleModel(wrapper);
    }

    static boolean canReadBatteryLevel(final BLEWrapper wrapper) {
        return isBleHardwareSupported(wrapper);
    }

    static boolean isBatteryAvailable(final BLEWrapper wrapper) {
        return isBleHardwareSupported(wrapper);
    }

    static boolean isPreviewMode(int scanMode) {
        return scanMode == 1 || scanMode == 2;
    }
}
