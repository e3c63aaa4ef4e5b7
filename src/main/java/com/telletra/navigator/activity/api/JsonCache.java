/*
 * Keeps server JSON in the "json_cache" SharedPreferences file and decides when a stored copy
 * needs fetching again. init asks the service for a resource list and stores two things from it as
 * JSON entries: the manifest and the preload URLs. Each MetaInfo in the manifest pairs an entry id
 * with a hashcode. Callers build entries with fromCache, test them with isOld, and fetch again
 * through a service call whose callback comes from getDefaultCallback. That callback stores the
 * result and records the manifest hash the stored copy now matches. Until init has stored a
 * manifest, every cached entry counts as old while the device is online.
 */
package com.telletra.navigator.activity.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.telletra.navigator.activity.api.model.MetaInfo;
import com.telletra.navigator.activity.api.model.ResourceList;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.util.IOUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JsonCache {
    /**
     * Both names are SharedPreferences file names. PREFS_JSON_HASH is also used as a key prefix,
     * so the hash record for entry "x" is stored as "json_hashx" inside the json_cache file
     * through JsonCacheEntry.
     */
    private static final String PREFS_JSON_CACHE = "json_cache";
    private static final String PREFS_JSON_HASH  = "json_hash";

    /**
     * These entry names share the json_cache file with data entries, so a data entry with the same
     * name would overwrite them.
     */
    private static final String KEY_MANIFEST = "json_manifest";
    private static final String KEY_PRELOAD = "json_preload";

    private final Context context;
    private final StarService service;

    /**
     * One instance serves every JsonCacheEntry for both writing and parsing.
     */
    private final Gson gson = new Gson();

    public JsonCache(Context context, StarService handler) {
        this.context = context;
        this.service = handler;
    }

    /**
     * Empties both files, including data entries, the manifest, the preload list and hash records.
     * After this, every entry reads from its default resource, or gives null if it has none.
     */
    public void clear(Context context) {
        context.getSharedPreferences(PREFS_JSON_CACHE, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(PREFS_JSON_HASH, Context.MODE_PRIVATE).edit().clear().apply();

    }

    /**
     * The manifest and preload list are stored before the caller's callback runs, so that callback
     * can already rely on isOld. When callback is null, the progress indicator is hidden here
     * instead, on both success and failure.
     */
    public void init(final retrofit.Callback<ResourceList> callback) {
        service.init(new retrofit.Callback<ResourceList>() {

            @Override
            public void success(ResourceList resources, Response response) {
                saveCacheManifest(resources.getResources());
                savePreloadUrls(resources.getPreloadUrls());
                if (callback != null) {
                    callback.success(resources, response);
                } else {
                    Progress.hide();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                } else {
                    Progress.hide();
                }
            }
        });
    }

    public void debug(String msg) {
    }

    private void saveCacheManifest(MetaInfo[] manifest) {
        // A default resource of 0 means there is no fallback, so the manifest reads as null until
        // init succeeds.
        JsonCacheEntry<MetaInfo[]> metaArray = fromCache(KEY_MANIFEST, MetaInfo[].class, 0);
        metaArray.set(manifest);
    }

    private MetaInfo[] getManifest() {
        JsonCacheEntry<MetaInfo[]> metaArray = fromCache(KEY_MANIFEST, MetaInfo[].class, 0);
        return metaArray.get() == null? null: metaArray.get();
    }

    private void savePreloadUrls(String[] manifest) {
        JsonCacheEntry<String[]> metaArray = fromCache(KEY_PRELOAD, String[].class, 0);
        metaArray.set(manifest);
    }

    public String[] getPreloadUrls() {
        JsonCacheEntry<String[]> metaArray = fromCache(KEY_PRELOAD, String[].class, 0);
        return metaArray.get();
    }

    /**
     * Copies only the id and hashcode from the current manifest entry. If the manifest lacks the
     * key, nothing is recorded and isOld keeps treating that entry as old while online.
     */
    private void markHashIsUpdated(String key) {
        MetaInfo hashValue = getManifestInfoForKey(key);
        if (hashValue != null) {
            JsonCacheEntry<MetaInfo> hashInfo = fromCache(PREFS_JSON_HASH + key, MetaInfo.class, 0);
            MetaInfo object = new MetaInfo();
            object.setId(hashValue.getId());
            object.setHashcode(hashValue.getHashcode());
            hashInfo.set(object);
        } else {
            Log.w(PREFS_JSON_CACHE, "Inconsistent JSON cache state!");
        }
    }

    /**
     * -1 stands for "never marked", which differs from every manifest hashcode other than -1.
     */
    private long getHashForKey(String key) {
        JsonCacheEntry<MetaInfo> hashInfo = fromCache(PREFS_JSON_HASH + key, MetaInfo.class, 0);
        return hashInfo.get() == null? -1 : hashInfo.get().getHashcode();
    }

    /**
     * Scans linearly by id, and the first match wins if ids repeat. Gives null when there is no
     * manifest or no match.
     */
    private MetaInfo getManifestInfoForKey(String key) {
        MetaInfo[] manifest = getManifest();
        if (manifest != null) {
            for (MetaInfo info : manifest) {
                if (key.equals(info.getId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The checks run in a fixed order. A missing value is old even offline. Next, being offline
     * makes the entry fresh. Next, having no manifest info makes it old. Otherwise the hashes are
     * compared. Example: the manifest gives "members" hashcode 42, and after a default-callback
     * fetch the record also holds 42, so the result is false; a later init that brings 43 makes it
     * true.
     */
    public <T> boolean isOld(JsonCacheEntry<T> entry) {
        boolean result = true;
        if (entry.get() == null) {
            debug(entry.name + " not found in cache");
        } else {
            MetaInfo infoFromServer = getManifestInfoForKey(entry.name);
            if (!IOUtil.isInternetConnected(context)) {
                // No network, pretend things are not old
                result = false;
            } else  if (infoFromServer == null) {
                debug(entry.name + " has no meta-info yet");
            } else {
                result = infoFromServer.getHashcode() != getHashForKey(entry.name);
                debug(entry.name + " is old = " + result);
            }
        }
        return result;
    }

    /**
     * On success the object is written before the hash is recorded. On failure the stored value
     * and hash record stay untouched, so isOld keeps its previous answer.
     */
    public <T> Callback<T> getDefaultCallback(final JsonCacheEntry<T> entry) {
        return new Callback<T>() {
            @Override
            public void success(T object, Response response) {
                entry.set(object);
                markHashIsUpdated(entry.name);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("rest", error.toString());
            }
        };
    }

    /**
     * Builds a fresh handle on each call. Handles hold no value and read preferences on every get,
     * so handles with the same name see the same data.
     */
    public <T> JsonCacheEntry<T> fromCache(String name, Class<T> clazz, int defaultRes) {
        return new JsonCacheEntry<T>(name, clazz, defaultRes);
    }

    /**
     * A non-static inner class, so it uses the outer context and gson.
     */
    public class JsonCacheEntry<T> {
        protected final String name;
        protected final int defaultRes;
        protected final SharedPreferences preferences;
        /**
         * Only the public constructor sets this.
         */
        private Class<T> clazz;

        public JsonCacheEntry(String name, Class<T> clazz, int defaultRes) {
            this(name, defaultRes);
            this.clazz = clazz;
        }

        protected JsonCacheEntry(String name, int defaultRes) {
            this.preferences = context.getSharedPreferences(PREFS_JSON_CACHE, Context.MODE_PRIVATE);
            this.name = name;
            this.defaultRes = defaultRes;
        }

        public boolean exists() {
            String json = preferences.getString(name, null);
            return json != null;
        }

        /**
         * Stored JSON wins over the raw resource. While nothing is stored, the resource is parsed
         * again on each get and is never written back.
         */
        public T get() {
            T value;
            String json;
            if (!exists()) {
                debug(name + " not found in sharedprefs");
                value = fromResource();
            } else {
                debug(name + " found in sharedprefs");
                json = preferences.getString(name, null);
                value = gson.fromJson(json, clazz);
            }
            return value;
        }

        public void set(T object) {
            debug(name + " saved");
            String json = gson.toJson(object);
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so an immediate exists or get already sees the new JSON.
            preferences.edit().putString(name, json).apply();
        }

        protected T fromResource() {
            String json;
            T value = null;
            // A defaultRes of 0 or less means there is no bundled default, so the result is null.
            if (defaultRes > 0) {
                json = IOUtil.readRawTextFile(context, defaultRes);
                debug(name + " from resources");
                value = gson.fromJson(json, clazz);
            }
            return value;
        }
    }
}
