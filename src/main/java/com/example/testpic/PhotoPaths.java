/*
 * Holds a static save directory under the public Pictures folder, fixed once when the class loads,
 * and writes bitmaps there as JPEG files. saveBitmap creates the directory when needed, compresses
 * at quality 90 and always closes the stream. I/O failures are printed and swallowed, so callers
 * get no sign of failure.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the chosen photos are saved for upload: saveBitmap(bitmap, name) writes
 * directory + name + ".JPEG", the path JoinInAct sends.
 */
public class PhotoPaths {

    public static String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getPath() + "/xuhangjiaxgh/";

    public static void saveBitmap(Bitmap bitmap, String name) {
        // A null bitmap writes nothing.
        if (bitmap == null) {
            return;
        }
        File dir = new File(directory);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the file throws, and that
            // is caught below.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // A file with the same name is overwritten.
            out = new FileOutputStream(new File(directory + name + ".JPEG"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
