/*
 * Picks a root, falls back when needed, makes sure the named folder exists and returns its
 * absolute path.
 */
package com.calrolix.storage;

import android.content.Context;

import java.io.File;

/**
 * 文件目录：folders under the app's external files dir (the internal files dir when there is no
 * external storage).
 */
public class FilePathUtils {

    /**
     * Path of the folder dirName, created when missing; no trailing separator.
     */
    public static String getFilePath(Context context, String dirName) {
        File root = null;
        try {
            // An exception from getExternalFilesDir is printed and treated the same as a null
            // result.
            root = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: dirName "log" gives the root path plus "/log", and later calls return the same
        // path.
        return dir.getAbsolutePath();
    }
}
