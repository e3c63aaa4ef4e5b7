/*
 * Keeps one process-wide registry that pairs each request token with a latch to wait on and a
 * response slot. register stores both and prefills the response with command 1. Callers look up
 * either entry by token and remove each one separately, or clear drops all of them.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class RequestTracker {
    private static RequestTracker instance = null;
    private Map<String, CountDownLatch> latches = new HashMap<>();
    private Map<String, RequestResponseData> responses = new HashMap<>();

    private RequestTracker() {
    }

    /**
     * Created lazily on the first call.
     */
    static RequestTracker getInstance() {
        if (instance == null)
            instance = new RequestTracker();
        return instance;
    }

    /**
     * Registering the same token again replaces both its latch and its response.
     */
    void register(CountDownLatch latch, String token) {
        latches.put(token, latch);
        RequestResponseData responseData = new RequestResponseData();
        responseData.command = 1;
        responses.put(token, responseData);
    }

    void removeLatch(String token) {
        latches.remove(token);
    }

    void removeResponse(String token) {
        responses.remove(token);
    }

    RequestResponseData getResponse(String token) {
        return responses.get(token);
    }

    CountDownLatch getLatch(String token) {
        return latches.get(token);
    }

    void clear() {
        latches.clear();
        responses.clear();
    }

}
