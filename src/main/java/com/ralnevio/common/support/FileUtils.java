package com.ralnevio.common.support;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the capture and video code.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory and its parents when missing; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists())
            return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory())
                    deleteDir(child);
                else
                    child.delete();
            }
        }
        dir.delete();
    }
}
