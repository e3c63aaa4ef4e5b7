/*
 * Downloads a database description over HTTP in the background. The core then decides from it
 * whether a database file is needed, and if so the file is fetched to a temporary path, its MD5 is
 * checked against the expected hash and it is copied into the data directory. doInBackground
 * builds a Result, and onPostExecute or onCancelled hands it to deliverResult, which turns it into
 * a success flag and an exception for the PrepareCallback. Download progress reaches the callback
 * as a percentage through publishProgress and onProgressUpdate. The update flag changes where the
 * verified file is written and how an empty core reply is treated.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.callbacks.PrepareCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.scanconfig.StoragePaths;
import com.ralnevio.documentreader.api.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

class DatabaseDownloader extends AsyncTask<Void, Object, DatabaseDownloader.Result> {

    /**
     * Receives progress and the single completion report; deliverResult sets it to null after
     * reporting, so setListener is the way to attach another one.
     */
    private PrepareCallback listener;

    /**
     * When true, a verified file goes under the update subdirectory, and an empty core reply
     * counts as success instead of failure.
     */
    private boolean update;
    /**
     * Address of the JSON database description, which is fetched first.
     */
    private String url;

    DatabaseDownloader(String link, PrepareCallback listener, boolean update) {
        this.url = link;
        this.listener = listener;
        this.update = update;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    /**
     * A null result becomes code 1 "No results", a failure carrying a Throwable wraps it, and any
     * other failure becomes code 301 with the result message; success passes a null exception.
     */
    private void deliverResult(Result result) {
        boolean success = false;
        DocumentReaderException exception = null;
        if (result != null) {
            success = result.success;
            if (!result.success) {
                exception = result.exception != null ? new DocumentReaderException(result.exception) : new DocumentReaderException(301, result.message);
            }
        } else {
            exception = new DocumentReaderException(1, "No results");
        }
        listener.onPrepareCompleted(success, exception);
        // Cleared after one report.
        listener = null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // values[0] is the Integer percentage published in doInBackground.
        listener.onPrepareProgressChanged((Integer) values[0]);
    }

    @Override
    protected void onCancelled(Result result) {
        // A cancelled task still reports, with whatever Result doInBackground returned or null,
        // and deliverResult turns null into the No results error.
        super.onCancelled(result);
        deliverResult(result);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlDbConnection = null;
        FileOutputStream outputStream = null;
        InputStream input = null;
        File dbFile = null;
        BufferedReader rd = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            int responseCode = urlConnection.getResponseCode();

            // Any status other than 200 ends the task with a failure before the body is read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            } else {
                return new Result(false, "Couldn't find any database description for this ID");
            }

            StringBuilder sb = new StringBuilder();

            String temp = null;
            // Lines are joined without separators, which JSON parsing does not need.
            while ((temp = rd.readLine()) != null) {
                sb.append(temp);
            }

            JSONObject data = new JSONObject(sb.toString());

            // Adds the current storage paths to the description under initParam, so the core
            // receives them together with it.
            FileUtils.putJsonValue(data, "initParam", new StoragePaths(DocumentReader.getInstance().externalDirPath,
                    DocumentReader.getInstance().dataDirPath).toJsonString());

            String jsonString = DocumentReader.getInstance().core.processCommand(12109, null, data.toString());
            // A null or empty reply means the core found no database to download; the else branch
            // handles that case.
            if (jsonString != null && !jsonString.isEmpty()) {
                JSONObject params = new JSONObject(jsonString);

                // The download is skipped only when the key is present and false; a missing key
                // falls through to the download.
                if (params.has("downloadDbJson") && !params.optBoolean("downloadDbJson")) {
                    return new Result(true, "Database is ready");
                }

                String link = params.optString("url");
                String hash = params.optString("hash");
                // The file is first written to temp/db.dat, so an unverified download does not
                // replace the database file.
                File tempdir = new File(DocumentReader.getInstance().dataDirPath + "/temp/");
                tempdir.mkdirs();
                urlDbConnection = (HttpURLConnection) new URL(link).openConnection();

                urlDbConnection.connect();

                // This may be -1 when the server sends no length; progress is then not published.
                int length = urlDbConnection.getContentLength();
                dbFile = new File(DocumentReader.getInstance().dataDirPath + "/temp/", "db.dat");
                outputStream = new FileOutputStream(dbFile);
                input = urlDbConnection.getInputStream();
                int count;
                byte[] numArray = new byte[1024];
                double progress = 0;
                while ((count = input.read(numArray)) > 0) {
                    progress += count;
                    if (length > 0) {
                        // Example: with length 2048 and 1024-byte reads, the first read publishes
                        // 50 and the second 100.
                        int progressPercent = (int) (progress/length*100);
                        publishProgress(progressPercent);
                    }
                    outputStream.write(numArray, 0, count);
                }

                input.close();
                // Reopens the temporary file so the hash is computed over the bytes written to
                // disk.
                input = new FileInputStream(DocumentReader.getInstance().dataDirPath + "/temp/db.dat");

                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                int fileBytesRead = 0;
                while (fileBytesRead != -1) {
                    fileBytesRead = input.read(numArray);
                    if (fileBytesRead > 0) {

                        md5Digest.update(numArray, 0, fileBytesRead);
                    }
                }
                byte[] byteArray = md5Digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : byteArray) {
                    // Masking with 0xFF gives 0 to 255, so negative bytes do not print with
                    // leading ff digits; a byte of 0x0A gives "a", is padded to "0a", and becomes
                    // "0A" after toUpperCase.
                    String h = Integer.toHexString(0xFF & b);
                    int bytel = h.length();
                    if (bytel == 1) h = "0".concat(h);
                    if (bytel > 2) h = h.substring(bytel - 2);
                    hexString.append(h);
                }

                // The expected hash must be uppercase hex to match, and a missing hash gives an
                // empty string that fails the check.
                if (hash.equals(hexString.toString().toUpperCase())) {
                    File database;
                    if (update) {
                        new File(DocumentReader.getInstance().dataDirPath + "/update/").mkdirs();
                        database = new File(DocumentReader.getInstance().dataDirPath + "/update/db.dat");
                    } else {
                        database = new File(DocumentReader.getInstance().dataDirPath + "/db.dat");
                    }

                    // The target file is overwritten from the start, then filled from a fresh
                    // stream over the temporary file.
                    FileOutputStream databaseStream = new FileOutputStream(database);
                    input.close();
                    input = new FileInputStream(DocumentReader.getInstance().dataDirPath + "/temp/db.dat");

                    try {
                        while ((count = input.read(numArray)) > 0) {
                            databaseStream.write(numArray, 0, count);
                        }
                    } finally {
                        databaseStream.close();
                    }
                    return new com.ralnevio.documentreader.api.DatabaseDownloader.Result(true, null);
                } else {
                    return new com.ralnevio.documentreader.api.DatabaseDownloader.Result(false, "Error during downloading database, incorrect checksum value");
                }

            } else {
                // With update set, finding no compatible database is reported as success with an
                // empty message.
                if (update) {
                    return new Result(true, "");
                } else {
                    return new Result(false, "Can't find compatible database with input ID for this Core");
                }
            }


        } catch (Exception e) {
            Logger.logError(e);
            // The Throwable is kept so that deliverResult wraps it instead of building a code 301
            // error.
            Result r = new Result(false, e.getMessage());
            r.exception = e;
            return r;
        } finally {
            // Cleanup runs on every return path: the temporary file is deleted, both connections
            // are disconnected and each stream is closed, with close errors only logged.
            if (dbFile != null) {
                dbFile.delete();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (urlDbConnection != null) {
                urlDbConnection.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
        }
    }

    void setListener(PrepareCallback listener) {
        this.listener = listener;
    }

    /**
     * Outcome of doInBackground; exception is set only when an exception was caught.
     */
    static class Result {

        public boolean success;
        public String message;
        Throwable exception;

        public Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
