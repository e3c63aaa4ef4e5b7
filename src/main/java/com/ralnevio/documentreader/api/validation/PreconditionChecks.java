package com.ralnevio.documentreader.api.validation;

import android.content.Context;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

/**
 * Guards run before recognition or scanning. Each returns false at the first failed check and,
 * when a callback exists, reports it with action 3, null results and an error.
 */
public class PreconditionChecks {

    /**
     * Called before recognition process details
     *
     * @param completion callback will be notified with the recognition results
     * @param data       must not be null
     * @return true, if checking is passed
     */
    public static boolean validateInput(CompletionCallback completion, Object data) {
        return validateInput(completion, data, false);
    }

    /**
     * Called before recognition process details
     *
     * @param completion callback will be notified with the recognition results
     * @param data       must not be null
     * @param isTag      determines whether RFID module is used and thus the capability to check
     * @return true, if checking is passed
     */
    public static boolean validateInput(CompletionCallback completion, Object data, boolean isTag) {
        // With no callback there is nowhere to report, so this fails without a log, unlike
        // checkScanner.
        if (completion == null) {
            return false;
        }

        // Initialization is checked before data, so null data on an uninitialized reader reports
        // error code 1, not 2.
        if (!DocumentReader.getInstance().isInitialized()) {
            Logger.log("DocumentReader not init");
            completion.onCompleted(
                    3,
                    null,
                    new DocumentReaderException(
                            1, "DocumentReader not init")
            );
            return false;
        }

        if (data == null) {

            if (!isTag) {
                Logger.log("Data to process ( image(s) ) is null!");
            } else {
                Logger.log("Data to process ( TAG ) is null!");
            }

            completion.onCompleted(3, null, new DocumentReaderException(
                    2, "The input data is incorrect")
            );
            return false;
        }

        return checkRfidOrScenario(isTag, completion);
    }

    /**
     * Called before the scanner shows up details
     *
     * @param context    must not be null
     * @param completion callback will be notified with the recognition results
     * @param isStarted  the flag indicating that scanner is shown already
     * @return true, if checking is passed
     */
    public static boolean checkScanner(Context context, CompletionCallback completion, boolean isStarted) {
        return checkScanner(context, completion, isStarted, false);
    }

    /**
     * The isRFID flag selects the capability check instead of the scenario check at the end.
     */
    public static boolean checkScanner(Context context, CompletionCallback completion, boolean isStarted, boolean isRFID) {
        if (completion == null) {
            Logger.log("Completion is null, ignore");
            return false;
        }

        if (!DocumentReader.getInstance().isInitialized()) {
            Logger.log("Show scanner failed: DocumentReader not init");
            completion.onCompleted(3,
                    null, new DocumentReaderException(1,
                            "DocumentReader not init")
            );
            return false;
        }

        if (context == null) {
            Logger.log("Show scanner failed: Context cannot be null");
            completion.onCompleted(3, null, new DocumentReaderException(
                    2,
                    "Context cannot be null"
            ));
            return false;
        }

        // Checked after context; a repeat start gets error code 1, the same code as the
        // not-initialized case.
        if (isStarted) {
            Logger.log("Is started already");
            completion.onCompleted(3, null, new DocumentReaderException(
                    1,
                    "Is started already"
            ));
            return false;
        }

        return checkRfidOrScenario(isRFID, completion);
    }

    private static boolean checkRfidOrScenario(boolean isRfid, CompletionCallback completion) {

        // The RFID path checks only canRecognize and skips the scenario check.
        if (isRfid) {

            if (!DocumentReader.getInstance().canRecognize()) {
                Logger.log("RFID not init");
                completion.onCompleted(3, null
                        , new DocumentReaderException(1,
                                "This RFID capability is false")
                );
                return false;
            }
            return true;
        }

        // An empty scenario passes; a non-empty one must resolve through findField, otherwise
        // error code 2.
        if (!DocumentReader.getInstance().getProcessParams().getScenario().isEmpty() && DocumentReader
                .getInstance().findField(DocumentReader.getInstance().getProcessParams().getScenario()) == null) {
            Logger.log("Not supported scenario!");
            completion.onCompleted(3, null,
                    new DocumentReaderException(2,
                            "This scenario is not supported"));
            return false;
        }

        return true;
    }
}
