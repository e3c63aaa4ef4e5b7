/*
 * Initializes the document reader on a background thread. It installs a new data transceiver on
 * the shared DocumentReader, then sends storage paths, process parameters and the Base64 license
 * to the core, together with the bundled resource file, and parses the JSON reply. The reply fills
 * the singleton's license and device checks, core info, initialized flag, last message and
 * scenario list. onPostExecute then reports the outcome on the main thread through the
 * InitCallback, turning the device check's error code into a DocumentReaderException, and drops
 * the listener after that single report.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.callbacks.InitCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing2.CoreInfo;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.parsing2.ResultItem;
import com.ralnevio.documentreader.api.scanconfig.StoragePaths;
import com.ralnevio.documentreader.api.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class InitTask extends AsyncTask<Void, Object, Void> {

    /**
     * Held weakly so a queued task does not keep an Activity alive; get may return null once the
     * context is collected.
     */
    WeakReference<Context> contextRef;
    private InitCallback listener;
    private byte[] licenseData;

    InitTask(Context context, byte[] licenseData, InitCallback initCallback){
        this.contextRef = new WeakReference<>(context);
        this.licenseData = licenseData;
        this.listener = initCallback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The transceiver is attached to the core and stored on the singleton before the core call
        // runs.
        final UniversalDataTransceiver transceiver = new UniversalDataTransceiver();
        DocumentReader.getInstance().core.setDataTransceiver(transceiver);
        DocumentReader.getInstance().transceiver = transceiver;

        JSONObject top = new JSONObject();
        JSONObject subObject = new JSONObject();

        final StoragePaths initParam = new StoragePaths(DocumentReader.getInstance().externalDirPath, DocumentReader.getInstance().dataDirPath);

        // Each value is added as a string: the storage paths and process parameters as their JSON
        // text, and the license inside a nested object whose text becomes "systemInfo".
        FileUtils.putJsonValue(top, "initParam", initParam.toJsonString());
        FileUtils.putJsonValue(top, "processParam", DocumentReader.getInstance().getProcessParams().toJsonString());

        // NO_WRAP keeps the Base64 text on one line, with no newline characters inside the JSON
        // string.
        FileUtils.putJsonValue(subObject, "license", Base64.encodeToString(licenseData, Base64.NO_WRAP));

        FileUtils.putJsonValue(top, "systemInfo", subObject.toString());

        final String licenseResult = DocumentReader.getInstance().core.processWithContext(contextRef.get(), 12100, readResource(), top.toString());

        JSONObject object;
        try {
            Logger.log("License result: " + licenseResult);
            // A reply that cannot be parsed as JSON leaves object null and takes the "Init error"
            // branch.
            object = new JSONObject(licenseResult);
        } catch (Exception ex) {
            Logger.log(ex);
            object = null;
        }

        if (object != null) {
            // featureChecker receives only the "license" sub-object, while deviceChecker gets the
            // whole reply, because LicenseInfo.parse reads both "license" and "initialized" from
            // it.
            DocumentReader.getInstance().featureChecker.parse(object.optJSONObject("license"));
            DocumentReader.getInstance().deviceChecker.parse(object);
            DocumentReader.getInstance().documentScenario = CoreInfo.fromJson(object.optJSONObject("coreInfo"));
            // The reader counts as initialized when the license status flag is true; the rfid
            // value under "initialized" is not used here.
            DocumentReader.getInstance().setInitialized(DocumentReader.getInstance().deviceChecker.isActive());
            DocumentReader.getInstance().lastMessage = DocumentReader.getInstance().deviceChecker.getMessage();

            JSONArray scenario = object.optJSONArray("scenario");
            if (scenario != null) {
                // The list is replaced only when the reply has a scenario array; otherwise any
                // earlier list is kept, and addTestScenarios does nothing if it is still null.
                DocumentReader.getInstance().fieldList = new ArrayList<>();
                for (int i = 0; i < scenario.length(); i++) {
                    // Entries for which fromJson returns null are skipped without stopping the
                    // loop.
                    DocumentTemplate template = DocumentTemplate.fromJson(scenario.optString(i));

                    if (template != null) {
                        // below API 18 the list stops at the first extended-mode scenario
                        if (Build.VERSION.SDK_INT < 18 && template.extendedMode) {
                            break;
                        }
                        DocumentReader.getInstance().fieldList.add(template);
                        // A fresh ResultItem is appended for each template added, so both lists
                        // grow in step; resultItems itself is not cleared here.
                        final ResultItem resultItem = new ResultItem();

                        DocumentReader.getInstance().resultItems.add(resultItem);
                    }
                }
            }
            if (BitmapDecoder.isFeatureEnabled())
                ScenarioUtils.addTestScenarios();

            if (contextRef != null) {
                final Context context = contextRef.get();
                final NfcAdapter nfcAdapter = context != null ? NfcAdapter.getDefaultAdapter(context) : null;
                // offlineMode is true exactly when the device has an NFC adapter; a collected
                // context or a missing reference gives false.
                DocumentReader.getInstance().offlineMode = nfcAdapter != null;
            } else
                DocumentReader.getInstance().offlineMode = false;

            Logger.log("API version: 5.7.4947");
        } else {
            DocumentReader.getInstance().lastMessage = "Init error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        LicenseInfo check = DocumentReader.getInstance().deviceChecker;
        // Error codes 1 to 7, 10 and 11 become exception codes 100 higher, so 4 becomes 104. Code
        // 0 reports no error, and any other value is reported with code 3. Every case passes the
        // same initialized flag.
        switch (check.getErrorCode()) {
            case 0:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), null);
                break;
            case 1:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(101, check.getMessage()));
                break;
            case 2:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(102, check.getMessage()));
                break;
            case 3:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(103, check.getMessage()));
                break;
            case 4:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(104, check.getMessage()));
                break;
            case 5:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(105, check.getMessage()));
                break;
            case 6:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(106, check.getMessage()));
                break;
            case 7:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(107, check.getMessage()));
                break;
            case 10:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(110, check.getMessage()));
                break;
            case 11:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(111, check.getMessage()));
                break;
            default:
                listener.onInitCompleted(DocumentReader.getInstance().isInitialized(), new DocumentReaderException(3, check.getMessage()));
                break;
        }
        // Cleared so the callback fires only once and the task stops holding it; setListener can
        // swap it before completion.
        listener = null;
    }

    void setListener(InitCallback listener) {
        this.listener = listener;
    }

    /**
     * Reads the bundled resource.dat one byte at a time into memory. If opening fails it returns
     * null; if a read fails partway, the bytes read so far are returned.
     */
    private byte[] readResource() {
        try {
            final InputStream stream = contextRef.get().getAssets().open("Regula/resource.dat");

            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                int i = stream.read();
                while (i != -1) {
                    output.write(i);
                    i = stream.read();
                }

                stream.close();

            } catch (final IOException e) {
                Logger.logError(e);
            }

            return output.toByteArray();
        } catch (final IOException e) {
            Logger.log(e);
            return null;
        }
    }
}
