/*
 * Reports whether initialization succeeded, with an exception object for failures.
 */
package com.ralnevio.documentreader.api.callbacks;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface InitCallback {
    void onInitCompleted(boolean success, DocumentReaderException error);
}
