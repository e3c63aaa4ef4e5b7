/*
 * Receives a named file together with its File handle once ready.
 */
package com.ralnevio.documentreader.api.callbacks;

import java.io.File;

public interface FileListener {
    void onFileReady(String name, File file);
}
