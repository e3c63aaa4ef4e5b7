/*
 * Installs the db.dat support file into a target folder, either from bytes the caller supplies or,
 * when none are given, from the app's bundled assets. installDatabase builds an instance and runs
 * install. install first calls cleanOldFiles, which creates the folder or deletes stale support
 * files, and then writes the file. In the asset path, isNewVersion compares the app's version code
 * with the one last stored in default shared preferences, so the asset is recopied after an
 * upgrade or when the file is missing. IO failures are logged or printed rather than thrown.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ralnevio.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

class DatabaseInstaller {
    private final String folderPath;
    private final byte[] data;
    private final Context context;

    DatabaseInstaller(Context context, String folderPath, byte[] data) {
        this.folderPath = folderPath;
        this.data = data;
        this.context = context;
    }

    static void installDatabase(Context context, String folderPath, byte[] data) {
        new DatabaseInstaller(context, folderPath, data).install();
    }

    /**
     * Copies Regula/<filename> from the app assets into folderPath. It does nothing when the asset
     * is not listed; on IO errors the trace is printed and a partly written file is removed.
     */
    private void copyAsset(Context context, String filename) {
        // The target is folderPath plus "/" plus the name, and opening a FileOutputStream on it
        // replaces any existing content.
        File file = new File(folderPath + "/" + filename);
        InputStream myInput;
        try {
            String assetName = "Regula/" + filename;
            if (context.getAssets().list("Regula") != null) {
                // Checking the folder listing first means an asset that is not bundled leaves the
                // target untouched instead of raising an error.
                if (Arrays.asList(context.getAssets().list("Regula")).contains(filename)) {
                    myInput = context.getAssets().open(assetName);
                    try {
                        OutputStream myOutput = new FileOutputStream(file);
                        try {
                            // Copies in 1024-byte chunks and writes only the count each read
                            // returned, so a short last chunk is not padded.
                            byte[] buffer = new byte[1024];
                            int length = myInput.read(buffer);

                            while (length != -1) {
                                myOutput.write(buffer, 0, length);
                                length = myInput.read(buffer);
                            }
                        } finally {
                            myOutput.close();
                        }
                    } finally {
                        myInput.close();
                    }
                }
            }
        } catch (IOException ee) {
            ee.printStackTrace();
            file.delete();
        }
    }

    void install() {
        final File file = new File(folderPath + "/db.dat");

        if (data == null) {//just copy if no data obtained
            // isNewVersion also stores the current code, so it reports true at most once per
            // upgrade; a second install in the same version sees false.
            final boolean newVersion = isNewVersion(context);//check is a new app version to recopy support files
            boolean exists = file.exists();
            if (newVersion || !exists) {//cleaning if needed
                cleanOldFiles(context, folderPath);
                // cleanOldFiles deletes db.dat only when the asset folder lists a db.dat, so if
                // the bundle has none the old file stays and no copy is attempted.
                if (!file.exists()) {//if the file after cleanup not exists, copy it
                    Logger.log("Copying db.dat file");
                    copyAsset(context, "db.dat");
                }
            }
        } else {
            try {
                // Supplied bytes always replace the file: stale support files are cleared first,
                // then the stream truncates the file and writes the whole array.
                cleanOldFiles(context, folderPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(data);
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Creates the folder when it is absent. Otherwise it deletes the files inside an "update"
     * subfolder and then the subfolder itself, and deletes db.dat when the bundled assets contain
     * a file of that name. Other entries are left alone, and a null path does nothing.
     */
    private void cleanOldFiles(final Context context, final String folderPath) {
        if (folderPath == null)
            return;

        final File folder = new File(folderPath);

        if (folder.exists()) {
            Logger.log("Folder already exists");

            final File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (final File f : files) {
                    if (f.isDirectory()) {
                        if (f.getName().equals("update")) {
                            for (final File _f : f.listFiles())
                                _f.delete();

                            // File.delete does nothing to a non-empty directory, so the children
                            // are removed first; a nested folder inside "update" keeps the
                            // directory in place.
                            f.delete();
                        }
                    } else {
                        if (f.getName().equals("db.dat")) {
                            try {//delete only our support files in the folder (update folder or db.dat)
                                if (Arrays.asList(context.getAssets().list("Regula")).contains(f.getName())) {//if the file in asset, delete
                                    Logger.log("Deleting old support files");
                                    f.delete();
                                }
                            } catch (final IOException e) {
                                Logger.logError(e);
                            }
                        }
                    }
                }
            }
        } else {
            Logger.log("Creating resources folder");
            folder.mkdirs();
        }
    }

    /**
     * Returns true only when the installed version code is strictly greater than the stored one.
     * For example, stored 0 on first run and installed 42 gives true, while 42 against 42 gives
     * false. The current code is saved on every call with apply, which writes asynchronously. If
     * the package lookup fails, 0 is compared and saved.
     */
    private boolean isNewVersion(Context context) {
        int currentVersionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int oldKnownVersion = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("version_code", 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("version_code", currentVersionCode)
                .apply();

        return currentVersionCode > oldKnownVersion;
    }
}
