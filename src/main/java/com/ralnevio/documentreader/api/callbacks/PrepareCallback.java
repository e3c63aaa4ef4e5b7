/*
 * Reports preparation progress as an integer, and completion with a status flag and an error.
 */
package com.ralnevio.documentreader.api.callbacks;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface PrepareCallback {

    void onPrepareProgressChanged(int progress);

    void onPrepareCompleted(boolean status, DocumentReaderException error);
}
