/*
 * Supplies the extended airline list from the web service, parsed from XML, with a response cache
 * that falls back to a bundled raw resource. Each Content names a URL, the target class, the
 * parser to use and that fallback. getContent reads the cached (or bundled) text and parses it on
 * the calling thread. updateCacheAsync starts a background thread that downloads each Content,
 * checks that it parses, and only then stores it in the cache. The serializers, cache and context
 * are static so the static nested download classes can reach them; init must have run before any
 * download starts.
 */
package com.telletra.navigator.activity.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.model.xml.Airlines;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.URLUtil;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class StarWebServiceHandler {

    private final static String TAG = StarWebServiceHandler.class.getSimpleName();

    private static Persister xmlSerializer;
    private static Gson jsonSerializer;
    private static ResponseCache cache;
    private static Context context;

    /**
     * An instance field that starts false, so every new handler runs init and replaces the shared
     * statics.
     */
    private boolean initialized = false;

    private Content AIRLINES_EXTENDED;

    private AsyncDownloader asyncDownloader;


    public StarWebServiceHandler(Context context) {
        if (!initialized) {
            initialized = true;
            init(context);
        }
    }

    private void init(Context context) {
        StarWebServiceHandler.context = context.getApplicationContext();
        cache = ResponseCache.getInstance(context);

        xmlSerializer = new Persister();
        jsonSerializer = new Gson();

        // The bundled airlines_extended resource is what getContent parses when the cache holds no
        // response for this URL.
        AIRLINES_EXTENDED = new Content(URLUtil.getWebServiceUrl("/ServicesFetchAirlinesAction.do?extended=true"), Airlines.class, SerializerType.XML, R.raw.airlines_extended);
    }


    public Airlines getAirlinesExtended() throws Exception {
        // Can return null, because getContent returns null when parsing fails.
        return (Airlines) getContent(AIRLINES_EXTENDED);
    }

    public void updateCacheAsync() {
        // Cancelling only stops the old thread between tasks; a download already in progress still
        // finishes.
        if (asyncDownloader != null) {
            asyncDownloader.cancel();
        }

        asyncDownloader = new AsyncDownloader();
        asyncDownloader.addTask(AIRLINES_EXTENDED);
        asyncDownloader.start();
    }

    public void reloadCache() {
        // Clears stored responses, rebuilds the shared state, then starts a fresh download to
        // refill the cache.
        cache.clear();
        init(context);
        initialized = false;
        updateCacheAsync();
    }

    private Object getContent(Content content) {
        // Returns the cached text for the URL, or the bundled resource's text when none is cached.
        String response = cache.getResponse(content.url, content.fallbackResourceId);
        try {
            switch (content.serializerType) {
                case JSON:
                    return jsonSerializer.fromJson(response, content.clazz);
                case XML:
                    return xmlSerializer.read(content.clazz, response);
            }
        } catch (Exception e) {
            // A parse failure is logged and swallowed, so callers see null instead of an
            // exception.
            Log.e(TAG, "failed to parse content:" + content.url, e);
        }
        return null;
    }

    private static class AsyncDownloader extends Thread {
        private boolean canceled = false;

        private List<DownloadTask> downloadTasks = new LinkedList<>();

        public AsyncDownloader() {
            super("AsyncDownloader");
        }

        @Override
        public void run() {
            // Tasks run in the order they were added; the cancel flag is checked only before each
            // one starts.
            for (DownloadTask task : downloadTasks) {
                if (canceled) {
                    break;
                }

                task.download();
            }
        }

        public void cancel() {
            canceled = true;
        }

        public void addTask(Content content) {
            // The task list is not guarded, so tasks can only be added before start() is called.
            if (isAlive()) {
                throw new RuntimeException("Can't add download tasks after AsyncDownloader is started");
            }
            downloadTasks.add(new DownloadTask(content));
        }

        private static class DownloadTask {
            Content content;

            public DownloadTask(Content content) {
                this.content = content;
            }

            public void download() {
                // Skips the download when offline or when the cache already holds a recent
                // response for this URL.
                if (IOUtil.isInternetConnected(context)) {
                    if (!cache.hasRecentResponse(content.url)) {
                        try {
                            Log.d(TAG, "downloading:" + content.url);
                            // Ion's future get() blocks, which is acceptable here because this
                            // runs on the downloader thread.
                            String response = Ion.with(context).load(content.url).asString().get();
                            boolean valid = false;
                            // the response is only cached if it parses for its serializer type
                            switch (content.serializerType) {
                                case JSON:
                                    // For JSON, the text is valid when fromJson does not throw;
                                    // the parsed object is discarded.
                                    jsonSerializer.fromJson(response, content.clazz);
                                    valid = true;
                                    break;
                                case XML:
                                    // For XML, the Persister checks the text against the target
                                    // class without keeping the result.
                                    valid = xmlSerializer.validate(content.clazz, response);
                                    break;
                            }

                            if (valid) {
                                cache.putResponse(content.url, response);
                                Log.d(TAG, "loaded:" + content.url + ", response length:" + response.length());
                            } else {
                                Log.w(TAG, "failed to download:" + content.url);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "failed to download:" + content.url, e);
                        }
                    }
                }

            }
        }
    }

    /**
     * Immutable description of one downloadable resource, used both to read from the cache and to
     * download.
     */
    private static class Content {
        private final String url;
        private final Class clazz;
        private final SerializerType serializerType;
        /**
         * Raw resource that getContent falls back to when no response is cached.
         */
        private final int fallbackResourceId;

        public Content(String url, Class clazz, SerializerType serializerType, int fallbackResourceId) {
            this.url = url;
            this.clazz = clazz;
            this.serializerType = serializerType;
            this.fallbackResourceId = fallbackResourceId;
        }


    }

    /**
     * Chooses between Gson and the Simple XML Persister when parsing or validating a response.
     */
    private enum SerializerType {
        JSON, XML
    }


}
