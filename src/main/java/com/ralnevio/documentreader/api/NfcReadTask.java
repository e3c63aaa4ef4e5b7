/*
 * Background task that reads an RFID chip over NFC. It connects the tag, raises its transceive
 * timeout, and passes process parameters and RFID test options as JSON to the core's readRfid,
 * whose output ResultParser turns into the result map. A failure is published as progress (action
 * 3 with the error) and reported through notifyCompleted. On completion or cancellation the
 * transceiver's tag reference is cleared.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.parsing.ResultParser;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.utils.FileUtils;
import com.ralnevio.core.log.Logger;

import java.util.Map;

import org.json.JSONObject;

class NfcReadTask extends ResultTask {
    private IUniversalNfcTag nfcTag;

    NfcReadTask(IUniversalNfcTag nfcTag) {
        this.nfcTag = nfcTag;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            nfcTag.connect();
            // Raises but never lowers the timeout: 500 becomes 2000, and 3000 stays.
            if (nfcTag.getTranscieveTimeout() < 2000) {
                nfcTag.setTranscieveTimeout(2000);
            }

            JSONObject json = new JSONObject();
            FileUtils.putJsonValue(json, "processParam", DocumentReader.getInstance().getProcessParams().toJsonString());
            FileUtils.putJsonValue(json, "RFIDTEST_OPTIONS", DocumentReader.getInstance().getExtraParams().toRfidTestOptions(DocumentReader.getInstance().results));

            return ResultParser.parse(DocumentReader.getInstance().core.readRfid(json.toString()));

        } catch (Exception e) {
            Logger.logException(e);
            // onProgressUpdate runs on the UI thread and unpacks this triple for notifyCompleted;
            // the task result itself is null.
            publishProgress(3, null, new DocumentReaderException(e));
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        DocumentReader.getInstance().transceiver.nfcTag = null;
    }

    @Override
    protected void onProgressUpdate(Object[] result) {
        super.onProgressUpdate(result);

        DocumentReader.getInstance().notifyCompleted(((Integer)result[0]), (DocumentReaderResults) result[1], (DocumentReaderException) result[2]);
    }

    @Override
    protected void onResult(int action, DocumentReaderResults results, DocumentReaderException error) {
        DocumentReader.getInstance().notifyCompleted(action, results, error);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);

        // Both references are dropped whether or not the read succeeded.
        nfcTag = null;
        DocumentReader.getInstance().transceiver.nfcTag = null;
    }
}
