/*
 * Receives an integer result code together with a Bundle of extra data.
 */
package com.ralnevio.documentreader.api.callbacks;

import android.os.Bundle;

public interface ResultListener {
    void onResult(int code, Bundle data);
}
