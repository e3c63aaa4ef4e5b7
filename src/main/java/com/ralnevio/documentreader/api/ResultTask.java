/*
 * Base for background tasks whose result arrives as a map. On the main thread it reads the action
 * code, the optional error and the optional DocumentReaderResults, stores the results on the
 * DocumentReader singleton, and hands all three to the subclass's onResult.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;

import java.util.Map;

abstract class ResultTask extends AsyncTask<Void, Object, Map<String, Object>> {

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        // A failed task has already reported action 3 through its progress and returns no map.
        if (result == null)
            return;
        // The map must hold an Integer under action, and the cast unboxes it.
        int action = (int) result.get("action");
        DocumentReaderException exception = null;
        if (result.containsKey("error")) {
            exception = (DocumentReaderException) result.get("error");
        }

        DocumentReaderResults results = null;
        if (result.containsKey("docReaderResults")) {
            results = (DocumentReaderResults) result.get("docReaderResults");
        }

        // Set before onResult runs, and set to null when the map has no results, which replaces
        // any earlier ones.
        DocumentReader.getInstance().results = results;
        onResult(action, results, exception);
    }

    protected abstract void onResult(int action, DocumentReaderResults results, DocumentReaderException exception);

}
