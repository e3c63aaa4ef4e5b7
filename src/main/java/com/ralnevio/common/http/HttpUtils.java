/*
 * Runs one blocking HTTP request over HttpURLConnection and packs the status class and body into a
 * RequestResponseData. get and post both go through execute. It sets the method, timeouts and
 * headers, writes any body, then reads the success or error stream into buffer, leaving json
 * unset. An IOException is logged and gives null, and an opened connection is disconnected whether
 * the call succeeds or fails.
 */
package com.ralnevio.common.http;

import com.ralnevio.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP calls the native core asks for (transceiver command 300). The answer carries command 0 and
 * the body when the server replied 2xx, command 1 and the body otherwise; null when no reply came.
 */
public final class HttpUtils {
    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled server fails
     * each phase after about ten seconds.
     */
    private static final int TIMEOUT = 10000;

    private HttpUtils() {
    }

    public static RequestResponseData get(String url, Map<String, String> headers) {
        return execute(url, "GET", null, headers);
    }

    public static RequestResponseData post(String url, byte[] body, Map<String, String> headers) {
        return execute(url, "POST", body, headers);
    }

    private static RequestResponseData execute(String url, String method, byte[] body, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body);
                }
            }
            int code = connection.getResponseCode();
            RequestResponseData data = new RequestResponseData();
            data.command = code >= 200 && code < 300 ? 0 : 1;
            // For a non-2xx reply getErrorStream can be null, for example when the server sent no
            // body; that case becomes an empty buffer on the next line.
            InputStream input = data.command == 0 ? connection.getInputStream() : connection.getErrorStream();
            data.buffer = input == null ? new byte[0] : readAll(input);
            return data;
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            // read returns -1 at end of stream. It blocks rather than returning 0 for a non-empty
            // chunk, so the loop ends only at end of stream or on an exception.
            while ((count = input.read(chunk)) > 0) {
                output.write(chunk, 0, count);
            }
            return output.toByteArray();
        } finally {
            input.close();
        }
    }
}
