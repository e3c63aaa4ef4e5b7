/*
 * Reports a finished action with its results and error; PreconditionChecks passes action 3, null
 * results and an exception.
 */
package com.ralnevio.documentreader.api.callbacks;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;

public interface CompletionCallback {
    void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}
