/*
 * Keeps one process-wide instance tied to a files dir and hands it out through get(). put,
 * getAsObject and remove map a key to its file through fileFor and use Java serialization for the
 * contents. All access goes through synchronized instance methods, so calls on the shared instance
 * never interleave.
 */
package com.calrolix.ffb.desnutilslib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：Serializable objects kept as files under the app's private files dir
 * ("ObjectCache/"), one file per key, so they survive restarts. A value that cannot be read back
 * (missing file, changed class) is reported as absent.
 */
public class ObjectCache {

    private static ObjectCache instance;
    private final File dir;

    private ObjectCache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The cache of the running app's files dir (a new one when that dir is another, as for a new
     * app instance under test).
     */
    public static synchronized ObjectCache get(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(appContext.getFilesDir(), "ObjectCache");
        // Compares File paths. The first call, or a context whose files dir differs, builds a new
        // instance and drops the old one.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ObjectCache(dir);
        }
        return instance;
    }

    /**
     * The key becomes the file name; characters unsafe in a file name are replaced and the key's
     * hash is appended so that different keys never share a file.
     */
    private File fileFor(String key) {
        // Example: key "a/b" becomes "a_b_" followed by the hex of "a/b".hashCode(), so "a/b" and
        // "a_b" still get different names.
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + Integer.toHexString(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // Storing null is the same as remove, so getAsObject then returns null.
        if (value == null) {
            remove(key);
            return;
        }
        // The dir may be gone since construction, so it is recreated before writing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write is only printed; the caller gets no signal.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized boolean remove(String key) {
        File file = fileFor(key);
        // True when the file is gone afterwards, whether it was deleted or never existed; false
        // only when delete fails.
        return !file.exists() || file.delete();
    }
}
