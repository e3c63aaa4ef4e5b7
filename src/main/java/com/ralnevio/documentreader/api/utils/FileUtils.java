/*
 * Static file, image and data helpers with no shared state. They delete single files or whole
 * directory trees and move a file by copying it and then removing the source. They also save NV21
 * camera frames as JPEG files under the app's external "test" directory, either inline or on a new
 * thread. Others shift a rectangle between two views' screen positions, store a string or nested
 * object in a JSONObject, and join or build byte arrays. Most failures are logged rather than
 * thrown; deleteFile is the exception and rethrows after logging.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONObject;

import com.ralnevio.core.log.Logger;

public class FileUtils {
    /**
     * Removes the file or folder by path
     *
     * @param path    path to file or directory
     * @return true in case of successfull removing
     */
    public static boolean deleteFile(String path) {
        // A missing path counts as success. A directory is removed only when it is empty, so
        // deleteRecursively handles directory trees. Only unchecked exceptions can reach the
        // catch, which is why it can rethrow without a throws clause.
        try {
            File f = new File(path);
            if (f.exists()) {
                return f.delete();
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
            throw e;
        }
    }

    /**
     * The result is a followed by b. The IOException catch exists only because write(byte[])
     * declares it.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(a);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * An NV21 frame needs width*height*3/2 bytes, for example 460800 for 640x480. The frame is
     * compressed to JPEG at quality 100, decoded to a Bitmap, then re-encoded into the file. The
     * file name carries the current time in milliseconds plus name.
     */
    private static void writePhotoFile(Context context, byte[] data, int width, int height, String name) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, width, height);
        image.compressToJpeg(rect, 100, outByteStream);

        byte[] bytes = outByteStream.toByteArray();

        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        File file = new File(context.getExternalFilesDir("test"),
                "photo__" + Calendar.getInstance().getTimeInMillis() + "_" + name + ".jpeg");

        // A file already carrying the same millisecond timestamp and name is removed so the new
        // photo replaces it.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file.getPath());
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException exception) {
            // Failures are only logged, so callers, including the background thread from
            // savePhoto, see nothing.
            Logger.error("Exception in photoCallback", exception);
        }
    }

    /**
     * Shifts rect by the offset between the two views' on-screen origins. For example, source at
     * (100,200) and destination at (40,50) give a shift of (60,150), so left 10 becomes 70. When
     * reversed, diffY is the destination bottom minus the source bottom instead. For example, a
     * destination with top 50 and height 800 and a source with top 200 and height 300 give 850 -
     * 500 = 350. x still uses the left edges.
     */
    public static Rect getRelativeRect(Rect rect, View source, View destination, boolean reversed) {
        int[] pos1 = new int[2];
        int[] pos2 = new int[2];

        source.getLocationOnScreen(pos1);
        destination.getLocationOnScreen(pos2);

        int diffX = pos1[0] - pos2[0];
        int diffY = pos1[1] - pos2[1];

        if (reversed)
            diffY = (pos2[1] + destination.getMeasuredHeight()) - (pos1[1] + source.getMeasuredHeight());

        return new Rect(
                rect.left + diffX,
                rect.top + diffY,
                rect.right + diffX,
                rect.bottom + diffY);
    }

    public static void putJsonValue(JSONObject jsonObject, String key, String value) {
        try {
            // A value starting with "{" is stored as a nested JSONObject. If it fails to parse,
            // the error is logged and the key is left unset. A null value ends up in the same
            // catch.
            if (value.startsWith("{"))
                jsonObject.put(key, new JSONObject(value));
            else
                jsonObject.put(key, value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Delete the folder recursively
     * @param fileOrDirectory path to folder
     * @return true in case of successfull removing
     */
    public static boolean deleteRecursively(String fileOrDirectory) {
        // Children are deleted first, files directly and subdirectories by recursion, so the final
        // delete sees an empty directory. For a plain file listFiles returns null, so the loop is
        // skipped. A missing path returns false.
        File file = new File(fileOrDirectory);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                if (files[i].isDirectory())
                    deleteRecursively(files[i].getPath());
                else files[i].delete();
        }
        return file.delete();
    }

    /**
     * Moves the file to another directory
     * @param inputPath, for example "/storage/emulated/0/Android/media/com.ralnevio.documentreader.api.example/"
     * @param inputFile, for example "photo_123445.jpeg"
     * @param outputPath, for example "/storage/emulated/0/Android/media/com.ralnevio.documentreader.api.example/Images"
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);
            if (!dir.exists())
                dir.mkdirs();
            // A trailing slash is added so the name can be appended, turning "a/b" into "a/b/". An
            // empty path stays empty because both sides equal -1.
            if (inputPath.lastIndexOf("/") != inputPath.length() - 1)
                inputPath += "/";
            if (outputPath.lastIndexOf("/") != outputPath.length() - 1)
                outputPath += "/";
            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            out.flush();
            out.close();
            // The source is removed only after the copy has been written and closed. An exception
            // earlier leaves the source in place and is logged as a warning.
            new File(inputPath + inputFile).delete();
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        } finally {
            // These closes cover the exception path; on success the streams are already closed.
            try {
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * When sync is false, each call starts a new thread and returns at once. That thread reads
     * data after this method returns, so the array should stay unchanged until it finishes.
     */
    public static void savePhoto(final Context context, final byte[] data, final int width, final int height, final String name, boolean sync) {
        if (!sync)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writePhotoFile(context, data, width, height, name);
                }
            }).start();
        else writePhotoFile(context, data, width, height, name);
    }

    /**
     * Big-endian order, most significant byte first: 0x0102 gives {0,0,0,0,0,0,1,2}.
     */
    public static byte[] longToBytes(long x) {
        return new byte[]{(byte) ((x >> 56) & 0xff),
                (byte) ((x >> 48) & 0xff),
                (byte) ((x >> 40) & 0xff),
                (byte) ((x >> 32) & 0xff),
                (byte) ((x >> 24) & 0xff),
                (byte) ((x >> 16) & 0xff),
                (byte) ((x >> 8) & 0xff),
                (byte) ((x) & 0xff)};
    }
}
